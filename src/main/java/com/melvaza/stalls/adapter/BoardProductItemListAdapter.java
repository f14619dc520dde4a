/*
 * Turns each StaProductDetailModel into one row of the product statistics list. A ViewHolder is
 * created for each inflated row and binds its four text views once. onBindDefaultViewHolder
 * rewrites all four texts for the current item, so recycled rows show no stale values.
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
import com.melvaza.stalls.model.StaProductDetailModel;
import com.melvaza.stalls.util.StringUtil;

/**
 * Per-product sales rows of the product statistics screen: title, money, packages and weight
 * sold in the chosen range.
 */
public class BoardProductItemListAdapter extends BaseRecyclerAdapter<StaProductDetailModel> {

    public BoardProductItemListAdapter(Context context) {
        super(context, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_board_product_list, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, StaProductDetailModel item, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.productTitleTxt.setText(item.getTitle());
        // Only the money is formatted, by StringUtil.formatMoney. The count and weight are
        // appended as they are, so a weight whose text is 12.5 shows as "重量：12.5 公斤".
        viewHolder.totalMoneyTxt.setText("￥" + StringUtil.formatMoney(item.getTotalMoney()));
        viewHolder.totalCountTxt.setText("销量：" + item.getTotalPackageCount() + " 件");
        viewHolder.totalWeightTxt.setText("重量：" + item.getTotalWeight() + " 公斤");
    }

    /**
     * Static holder; ButterKnife.bind in the constructor fills the four annotated fields from the
     * row view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_product_title)
        TextView productTitleTxt;
        @BindView(R.id.txt_total_money)
        TextView totalMoneyTxt;
        @BindView(R.id.txt_total_count)
        TextView totalCountTxt;
        @BindView(R.id.txt_total_weight)
        TextView totalWeightTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
