/*
 * Turns each OrderListModel of the order statistics list into one row. onCreateDefaultViewHolder
 * inflates the row layout into a ViewHolder that binds its text views once.
 * onBindDefaultViewHolder then writes the order's values into those views each time a row is shown
 * or reused, so recycled rows never keep stale text.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.OrderListModel;
import com.melvaza.stalls.util.StringUtil;

/**
 * Order rows under the order statistics chart: code, status, time, package count and money. Built
 * with a footer, which shows the load-more state of the paged list.
 */
public class BoardOrderListAdapter extends BaseRecyclerAdapter<OrderListModel> {

    public BoardOrderListAdapter(Context context) {
        super(context, ONLY_FOOTER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot set to false: the RecyclerView adds the row itself, while
        // parent still supplies the layout params.
        return new ViewHolder(mInflater.inflate(R.layout.item_board_order_list, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, OrderListModel item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The labels are fixed Chinese text and the values are inserted as the model returns them,
        // so a null code reads "null".
        viewHolder.orderCodeTxt.setText("出门证编号：" + item.getCode());
        viewHolder.orderStatusTxt.setText(item.getStatus());
        viewHolder.orderTimeTxt.setText(item.getCreateTime());
        viewHolder.totalCountTxt.setText("共 " + item.getTotalPackageCount() + " 件");
        // Only the money goes through StringUtil.formatMoney; the status, time and count are shown
        // unformatted.
        viewHolder.totalMoneyTxt.setText("￥" + StringUtil.formatMoney(item.getTotalMoney()));
    }

    /**
     * Static, so rows hold no reference to the adapter. ButterKnife.bind fills the annotated
     * fields in the constructor, before any item is bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_order_code)
        TextView orderCodeTxt;
        @BindView(R.id.txt_order_status)
        TextView orderStatusTxt;
        @BindView(R.id.txt_order_time)
        TextView orderTimeTxt;
        @BindView(R.id.txt_total_count)
        TextView totalCountTxt;
        @BindView(R.id.txt_total_money)
        TextView totalMoneyTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
