/*
 * Connects ShopCreateActivity's name field and create button to the views in its layout, and
 * undoes that on unbind. The one-argument constructor uses the window's decor view as the root for
 * lookups. The two-argument constructor fills shopNameEdt and sends button clicks to
 * target.onClick through a DebouncingOnClickListener. unbind clears the target, the field and the
 * listener before calling the base unbind.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ShopCreateActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ShopCreateActivity target;

  private View createBtnView;

  public ShopCreateActivity_ViewBinding(ShopCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShopCreateActivity_ViewBinding(final ShopCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    target.shopNameEdt = Utils.findRequiredViewAsType(source, R.id.edt_shop_name, "field 'shopNameEdt'", EditText.class);
    View view;
    // The button is kept in a field so that unbind can detach its listener.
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
    ShopCreateActivity target = this.target;
    // A second call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shopNameEdt = null;

    createBtnView.setOnClickListener(null);
    createBtnView = null;

    super.unbind();
  }
}
