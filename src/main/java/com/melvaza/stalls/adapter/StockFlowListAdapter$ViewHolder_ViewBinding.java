/*
 * Fills the six text fields of StockFlowListAdapter.ViewHolder from a stock-flow row: date, title,
 * type, count, business type and operator name. The constructor finds each view by id and casts it
 * to TextView. A missing or mistyped view fails with an error that names the field. unbind clears
 * the holder reference before nulling the fields, so unbinding twice throws.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class StockFlowListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StockFlowListAdapter.ViewHolder target;

  public StockFlowListAdapter$ViewHolder_ViewBinding(StockFlowListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.flowDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_flowDate, "field 'flowDateTxt'", TextView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTxt'", TextView.class);
    target.typeTxt = Utils.findRequiredViewAsType(source, R.id.txt_type, "field 'typeTxt'", TextView.class);
    target.flowCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_flowCount, "field 'flowCountTxt'", TextView.class);
    target.busTypeTxt = Utils.findRequiredViewAsType(source, R.id.txt_busType, "field 'busTypeTxt'", TextView.class);
    target.opNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_opName, "field 'opNameTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    StockFlowListAdapter.ViewHolder target = this.target;
    // Since target is nulled on the next line, this check is what turns a repeated unbind into an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flowDateTxt = null;
    target.titleTxt = null;
    target.typeTxt = null;
    target.flowCountTxt = null;
    target.busTypeTxt = null;
    target.opNameTxt = null;
  }
}
