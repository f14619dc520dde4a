/*
 * Fills the four text fields of a BoardProductItemListAdapter row holder from its item view and
 * nulls them on unbind. Each lookup needs the id to exist in the row and the view to be a
 * TextView. A holder can be unbound once; a second call throws IllegalStateException because
 * target is already null.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class BoardProductItemListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardProductItemListAdapter.ViewHolder target;

  public BoardProductItemListAdapter$ViewHolder_ViewBinding(BoardProductItemListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each id is looked up in the row view passed in, not in the whole screen.
    target.productTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_title, "field 'productTitleTxt'", TextView.class);
    target.totalMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_money, "field 'totalMoneyTxt'", TextView.class);
    target.totalCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_count, "field 'totalCountTxt'", TextView.class);
    target.totalWeightTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_weight, "field 'totalWeightTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardProductItemListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productTitleTxt = null;
    target.totalMoneyTxt = null;
    target.totalCountTxt = null;
    target.totalWeightTxt = null;
  }
}
