/*
 * Assigns a product image row's image view and delete button by looking up their ids in the row
 * view, and nulls both on unbind. A second unbind throws, because the holder reference is cleared
 * first.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ProductImageAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ProductImageAdapter.ViewHolder target;

    @UiThread
    public ProductImageAdapter$ViewHolder_ViewBinding(ProductImageAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is missing or the view is not of the
        // requested class.
        target.productImg = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'productImg'", QMUIRadiusImageView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'deleteBtn'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductImageAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.productImg = null;
        target.deleteBtn = null;
    }
}
