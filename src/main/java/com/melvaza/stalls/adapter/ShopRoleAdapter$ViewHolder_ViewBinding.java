/*
 * Connects the shop role row holder to its layout, finding the role name text by id in the
 * constructor and nulling it in unbind.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class ShopRoleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopRoleAdapter.ViewHolder target;

  public ShopRoleAdapter$ViewHolder_ViewBinding(ShopRoleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.roleNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_role_name, "field 'roleNameTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopRoleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.roleNameTxt = null;
  }
}
