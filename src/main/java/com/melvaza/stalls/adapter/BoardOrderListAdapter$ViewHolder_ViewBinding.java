/*
 * Fills the five text fields of a BoardOrderListAdapter row holder from its item view and clears
 * them on unbind. Each lookup needs the id to exist in the row layout and the view to be a
 * TextView; otherwise the binding fails with an error naming the field. After unbind the holder's
 * fields are null, and a second unbind throws IllegalStateException.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class BoardOrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardOrderListAdapter.ViewHolder target;

  public BoardOrderListAdapter$ViewHolder_ViewBinding(BoardOrderListAdapter.ViewHolder target, View source) {
    this.target = target;

    // The order of the lookups does not matter; each field depends only on its own id.
    target.orderCodeTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_code, "field 'orderCodeTxt'", TextView.class);
    target.orderStatusTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_status, "field 'orderStatusTxt'", TextView.class);
    target.orderTimeTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_time, "field 'orderTimeTxt'", TextView.class);
    target.totalCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_count, "field 'totalCountTxt'", TextView.class);
    target.totalMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_money, "field 'totalMoneyTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardOrderListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderCodeTxt = null;
    target.orderStatusTxt = null;
    target.orderTimeTxt = null;
    target.totalCountTxt = null;
    target.totalMoneyTxt = null;
  }
}
