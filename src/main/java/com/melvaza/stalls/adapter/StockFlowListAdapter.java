/*
 * Lists stock movements, one StockFlowModel per row, with a footer mode passed to the base
 * adapter. onCreateDefaultViewHolder inflates the row layout, and onBindDefaultViewHolder copies
 * six model values into text views. It also colours the type label by whether the type string
 * matches one fixed value.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.StockFlowModel;

public class StockFlowListAdapter extends BaseRecyclerAdapter<StockFlowModel> {

    public StockFlowListAdapter(Context context) {
        super(context, ONLY_FOOTER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View member = mInflater.inflate(R.layout.item_list_stock_flow, parent, false);
        return new ViewHolder(member);
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, StockFlowModel data, int position) {
        // The cast holds only because onCreateDefaultViewHolder returns this adapter's ViewHolder
        // for every default row.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.flowDateTxt.setText(data.getFlowDate());
        viewHolder.titleTxt.setText(data.getTitle());
        viewHolder.typeTxt.setText(data.getType());
        // Calling equals on getType() requires a non-null type. Only an exact match of the fixed
        // string gets the first colour; any other value, including one with extra spaces, gets the
        // second.
        if(data.getType().equals("入库")){
            viewHolder.typeTxt.setTextColor(Color.parseColor("#3162F5"));
        }else{
            viewHolder.typeTxt.setTextColor(Color.parseColor("#FF7733"));
        }
        viewHolder.flowCountTxt.setText(data.getFlowCount());
        viewHolder.busTypeTxt.setText(data.getBusType());
        viewHolder.opNameTxt.setText(data.getOpName());
    }

    /**
     * Static, so it holds no reference to the adapter. All views come from ButterKnife.bind in the
     * constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.txt_flowDate)
        TextView flowDateTxt;
        @BindView(R.id.txt_title)
        TextView titleTxt;
        @BindView(R.id.txt_type)
        TextView typeTxt;
        @BindView(R.id.txt_flowCount)
        TextView flowCountTxt;
        @BindView(R.id.txt_busType)
        TextView busTypeTxt;
        @BindView(R.id.txt_opName)
        TextView opNameTxt;
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
