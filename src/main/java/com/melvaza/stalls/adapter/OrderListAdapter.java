/*
 * Shows a list of orders, each row with a status, a code, a horizontal strip of the order's items,
 * a money total and a package count. A row holder is built once per recycled view and owns its own
 * nested item adapter. Binding only swaps that adapter's items and rewrites the texts. Taps on the
 * row and on its wipe button go to an optional listener set through setListener, with the position
 * the row was bound at. With no listener set, taps do nothing.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.OrderListModel;
import com.melvaza.stalls.ui.decorator.SpaceItemDecoration;
import com.melvaza.stalls.util.StringUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class OrderListAdapter extends BaseRecyclerAdapter<OrderListModel> {
    private OrderActionListener mOrderActionListener;
    private RequestManager mGlide;

    public OrderListAdapter(Context context) {
        super(context, ONLY_FOOTER);
        mGlide=Glide.with(context);
    }

    /**
     * May be set before or after rows are bound, since each click handler reads the field only
     * when it fires.
     */
    public void setListener(OrderActionListener orderActionListener){
        mOrderActionListener=orderActionListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout's size attributes resolve against
        // the list while leaving the adding of the row to RecyclerView.
        View v=mInflater.inflate(R.layout.item_list_order_list,parent,false);
            return new ViewHolder(v);
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, OrderListModel item, final int position) {
        final ViewHolder viewHolder=(ViewHolder)holder;
        viewHolder.orderStatusTxt.setText(item.getStatus());
        viewHolder.orderCodeTxt.setText("出门证编号："+item.getCode());
        // Refilling the row's own nested adapter makes a recycled row show this order's items, not
        // the ones from the order it showed before.
        viewHolder.mAdapter.resetItem(item.getItems());
        // The yuan sign is prepended to whatever formatMoney returns for the total.
        viewHolder.totalMoneyTxt.setText("￥"+StringUtil.formatMoney(item.getTotalMoney()));
        // A total package count of 3 reads 共 3 件.
        viewHolder.totalCountTxt.setText("共 "+item.getTotalPackageCount()+" 件");
        // Listeners are attached again on every bind, so a recycled view reports the position it
        // now shows rather than the one it was first bound at.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOrderActionListener!=null)
                    mOrderActionListener.OnItemClick(position);
            }
        });
        viewHolder.wipeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderActionListener!=null)
                    mOrderActionListener.OnWipeBtnClick(position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.txt_order_code)
        TextView orderCodeTxt;
        @BindView(R.id.txt_order_status)
        TextView orderStatusTxt;
        @BindView(R.id.recyclerView)
        RecyclerView mRecyclerView;
        @BindView(R.id.txt_total_money)
        TextView totalMoneyTxt;
        @BindView(R.id.txt_total_count)
        TextView totalCountTxt;
        @BindView(R.id.btn_wipe)
        Button wipeBtn;
        OrderItemListAdapter mAdapter;
        ViewHolder(View itemView) {
            super(itemView);
            // Binding must come first, because it is what assigns mRecyclerView before the lines
            // below use it.
            ButterKnife.bind(this,itemView);
            Context context=itemView.getContext();
            // Each row gets its own item adapter and its own layout manager; one layout manager
            // cannot serve two RecyclerViews.
            mAdapter=new OrderItemListAdapter(context);
            mRecyclerView.setAdapter(mAdapter);
            LinearLayoutManager layoutManager=new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // 8dp is turned into pixels for the current screen density before it becomes the gap
            // between items in the strip.
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.HORIZONTAL,QMUIDisplayHelper.dp2px(context,8)));
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Both callbacks receive the adapter position captured when the row was last bound.
     */
    public interface OrderActionListener{
        void OnItemClick(int position);
        void OnWipeBtnClick(int position);
    }
}
