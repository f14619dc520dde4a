/*
 * Connects the shop row holder to its layout, finding the shop image and name text by id in the
 * constructor and nulling both in unbind.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class ShopListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopListAdapter.ViewHolder target;

  public ShopListAdapter$ViewHolder_ViewBinding(ShopListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.shopImg = Utils.findRequiredViewAsType(source, R.id.img_shop, "field 'shopImg'", ImageView.class);
    target.shopNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_shop_name, "field 'shopNameTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw at the check above.
    this.target = null;

    target.shopImg = null;
    target.shopNameTxt = null;
  }
}
