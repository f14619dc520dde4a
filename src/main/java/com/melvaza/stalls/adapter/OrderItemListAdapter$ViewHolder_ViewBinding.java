/*
 * Fills the title and count text views of an OrderItemListAdapter row holder from its item view
 * and nulls both on unbind. Each id must be present in the row and be a TextView. A second unbind
 * throws IllegalStateException.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class OrderItemListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OrderItemListAdapter.ViewHolder target;

  public OrderItemListAdapter$ViewHolder_ViewBinding(OrderItemListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.itemTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_item_title, "field 'itemTitleTxt'", TextView.class);
    target.itemCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_item_count, "field 'itemCountTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderItemListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTxt = null;
    target.itemCountTxt = null;
  }
}
