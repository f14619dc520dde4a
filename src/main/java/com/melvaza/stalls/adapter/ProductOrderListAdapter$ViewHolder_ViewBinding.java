/*
 * Connects the product-order row holder to its layout. The constructor finds each child view by
 * id, casts it to the field's type and stores it in the holder. unbind later nulls those same six
 * fields. The binder holds its own reference to the holder only between those two calls.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ProductOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductOrderListAdapter.ViewHolder target;

  public ProductOrderListAdapter$ViewHolder_ViewBinding(ProductOrderListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if no view has that id or the
    // view is not of the given class, so the row layout must contain all six ids.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.productImg = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'productImg'", QMUIRadiusImageView.class);
    target.productTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_title, "field 'productTitleTxt'", TextView.class);
    target.productStockTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_stock, "field 'productStockTxt'", TextView.class);
    target.countEdt = Utils.findRequiredViewAsType(source, R.id.edt_count, "field 'countEdt'", EditText.class);
    target.totalPriceEdt = Utils.findRequiredViewAsType(source, R.id.edt_total_price, "field 'totalPriceEdt'", EditText.class);
  }

  @Override
  public void unbind() {
    ProductOrderListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw at the check above, so the
    // holder's views are released only once.
    this.target = null;

    target.checkBox = null;
    target.productImg = null;
    target.productTitleTxt = null;
    target.productStockTxt = null;
    target.countEdt = null;
    target.totalPriceEdt = null;
  }
}
