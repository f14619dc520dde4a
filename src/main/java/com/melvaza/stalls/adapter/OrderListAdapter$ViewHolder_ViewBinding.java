/*
 * Fills the view fields of an order row holder by looking up each id in the row view, and sets
 * them back to null on unbind. The constructor is marked for the UI thread. Unbind works once,
 * because it drops the holder reference first and a second call then throws.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class OrderListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private OrderListAdapter.ViewHolder target;

    @UiThread
    public OrderListAdapter$ViewHolder_ViewBinding(OrderListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent or the view there is not of
        // the requested class, so a layout mismatch fails as the row is created.
        target.orderCodeTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_code, "field 'orderCodeTxt'", TextView.class);
        target.orderStatusTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_status, "field 'orderStatusTxt'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.totalMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_money, "field 'totalMoneyTxt'", TextView.class);
        target.totalCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_count, "field 'totalCountTxt'", TextView.class);
        target.wipeBtn = Utils.findRequiredViewAsType(source, R.id.btn_wipe, "field 'wipeBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are, so any later unbind hits the check above
        // instead of running again.
        this.target = null;

        target.orderCodeTxt = null;
        target.orderStatusTxt = null;
        target.mRecyclerView = null;
        target.totalMoneyTxt = null;
        target.totalCountTxt = null;
        target.wipeBtn = null;
    }
}
