/*
 * Fills StockProductListAdapter.ViewHolder from a product row: an image, title, specification
 * text, stock text and a stock button. The constructor finds each view by id and casts it to the
 * field's type, failing with an error that names the field if the view is missing. unbind nulls
 * the holder reference and then each of the five fields.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class StockProductListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StockProductListAdapter.ViewHolder target;

  public StockProductListAdapter$ViewHolder_ViewBinding(StockProductListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.productImg = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'productImg'", QMUIRadiusImageView.class);
    target.productTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_title, "field 'productTitleTxt'", TextView.class);
    target.productSkuCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_sku, "field 'productSkuCountTxt'", TextView.class);
    target.productStockTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_stock, "field 'productStockTxt'", TextView.class);
    target.stockBtn = Utils.findRequiredViewAsType(source, R.id.btn_stock, "field 'stockBtn'", Button.class);
  }

  @Override
  public void unbind() {
    StockProductListAdapter.ViewHolder target = this.target;
    // target is cleared just after this check, so a second unbind throws here rather than
    // repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productImg = null;
    target.productTitleTxt = null;
    target.productSkuCountTxt = null;
    target.productStockTxt = null;
    target.stockBtn = null;
  }
}
