/*
 * Fills the twelve view fields of a product row holder by looking up each id in the row view: the
 * image, the texts, the check mark, the tool bar and its buttons. Unbind sets the same twelve
 * fields back to null. The constructor is marked for the UI thread.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ProductListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ProductListAdapter.ViewHolder target;

    @UiThread
    public ProductListAdapter$ViewHolder_ViewBinding(ProductListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field in its message, if the id is absent from the layout
        // or the view there is not of the requested class. A mismatch between these fields and the
        // layout therefore fails when the row is created, not on first use.
        target.productImg = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'productImg'", QMUIRadiusImageView.class);
        target.productTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_title, "field 'productTitleTxt'", TextView.class);
        target.productStockTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_stock, "field 'productStockTxt'", TextView.class);
        target.productSaleCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_sale_count, "field 'productSaleCountTxt'", TextView.class);
        target.productPriceTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_price, "field 'productPriceTxt'", TextView.class);
        target.checkMarkImg = Utils.findRequiredViewAsType(source, R.id.img_checkmark, "field 'checkMarkImg'", ImageView.class);
        target.toolsBar = Utils.findRequiredViewAsType(source, R.id.bar_tools, "field 'toolsBar'", LinearLayout.class);
        // deleteBtn is requested as an ImageView, not a Button, so any ImageView subclass in the
        // layout satisfies it.
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'deleteBtn'", ImageView.class);
        target.modifyPriceBtn = Utils.findRequiredViewAsType(source, R.id.btn_price_modify, "field 'modifyPriceBtn'", Button.class);
        target.onSaleBtn = Utils.findRequiredViewAsType(source, R.id.btn_on_sale, "field 'onSaleBtn'", Button.class);
        target.offSaleBtn = Utils.findRequiredViewAsType(source, R.id.btn_off_sale, "field 'offSaleBtn'", Button.class);
        target.editBtn = Utils.findRequiredViewAsType(source, R.id.btn_edit, "field 'editBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is taken and cleared before the fields are nulled, so a second unbind
        // fails the null check above instead of running again.
        this.target = null;

        target.productImg = null;
        target.productTitleTxt = null;
        target.productStockTxt = null;
        target.productSaleCountTxt = null;
        target.productPriceTxt = null;
        target.checkMarkImg = null;
        target.toolsBar = null;
        target.deleteBtn = null;
        target.modifyPriceBtn = null;
        target.onSaleBtn = null;
        target.offSaleBtn = null;
        target.editBtn = null;
    }
}
