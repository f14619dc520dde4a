/*
 * Binds the account field and role list of a ShopUserAddActivity and routes confirm button clicks
 * to its onClick. unbind undoes all of it.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ShopUserAddActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ShopUserAddActivity target;

  private View btnConfirm;

  @UiThread
  public ShopUserAddActivity_ViewBinding(ShopUserAddActivity target) {
    // The window's decor view is the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopUserAddActivity_ViewBinding(final ShopUserAddActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both lookups throw if the id is missing or the view has another type.
    target.accountEdt = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'accountEdt'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    btnConfirm = view;
    // The debouncing listener ignores a second tap that arrives before the first is handled, which
    // keeps a double tap from reaching onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShopUserAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    // Releases the activity's references to these views. The button's listener is removed as well,
    // so it no longer calls the activity.
    target.accountEdt = null;
    target.mRecyclerView = null;

    btnConfirm.setOnClickListener(null);
    btnConfirm = null;

    super.unbind();
  }
}
