/*
 * Connects the product-type list row holder to its layout, finding the name text and check-mark
 * image by id in the constructor and nulling both in unbind.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class ProductTypeListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductTypeListAdapter.ViewHolder target;

  public ProductTypeListAdapter$ViewHolder_ViewBinding(ProductTypeListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.typeNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_type_name, "field 'typeNameTxt'", TextView.class);
    target.checkMarkImg = Utils.findRequiredViewAsType(source, R.id.img_checkmark, "field 'checkMarkImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProductTypeListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.typeNameTxt = null;
    target.checkMarkImg = null;
  }
}
