/*
 * Binds ShopEmptyActivity's create button to its onClick through a DebouncingOnClickListener. When
 * only the activity is given, the window's decor view is the root for the lookup, and no fields
 * are bound. unbind nulls the target first, so a second call throws, then detaches the button's
 * listener before the base class unbinds.
 */
package com.melvaza.stalls.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ShopEmptyActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ShopEmptyActivity target;

  private View createBtnView;

  public ShopEmptyActivity_ViewBinding(ShopEmptyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopEmptyActivity_ViewBinding(final ShopEmptyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The reference to the button is kept so that unbind can later clear its click listener.
    view = Utils.findRequiredView(source, R.id.btn_create, "method 'onClick'");
    createBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopEmptyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    createBtnView.setOnClickListener(null);
    createBtnView = null;

    super.unbind();
  }
}
