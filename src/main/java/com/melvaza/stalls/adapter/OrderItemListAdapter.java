/*
 * Maps each OrderListModel.ItemsModel of one order to a row. onCreateDefaultViewHolder inflates
 * the row layout, and the holder binds its two text views once. onBindDefaultViewHolder writes the
 * item's title and package count into those views for each shown or reused row.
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

/**
 * The product lines of one order, shown as a horizontal strip inside an order row: title and
 * package count.
 */
public class OrderItemListAdapter extends BaseRecyclerAdapter<OrderListModel.ItemsModel> {

    public OrderItemListAdapter(Context context) {
        super(context, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_order_item, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, OrderListModel.ItemsModel item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemTitleTxt.setText(item.getTitle());
        // The count follows a multiplication sign, so a package count of 3 shows as "×3".
        viewHolder.itemCountTxt.setText("×" + item.getPackageCount());
    }

    /**
     * Static holder; ButterKnife.bind in the constructor fills both fields before the adapter
     * binds any item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_item_title)
        TextView itemTitleTxt;
        @BindView(R.id.txt_item_count)
        TextView itemCountTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
