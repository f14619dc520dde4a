/*
 * Lists products with their stock. Each row shows an image, title, specification and stock count,
 * plus a button that reports the row's position to an optional ActionListener.
 * onBindDefaultViewHolder loads the image through Glide and sets a fresh click handler.
 * onViewRecycled cancels the image load when a row leaves the screen.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ProductListModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class StockProductListAdapter extends BaseRecyclerAdapter<ProductListModel> {

    private RequestManager mGlide = Glide.with(mContext);

    private ActionListener mActionListener;
    /**
     * Converted once per adapter. For example, 56dp on a screen with density 3 gives 168 pixels.
     */
    private int mImageSize = QMUIDisplayHelper.dp2px(mContext, 56);

    public StockProductListAdapter(Context context) {
        super(context, NEITHER);
    }

    /**
     * May be called at any time, and the click handler reads the field when clicked. Passing null
     * turns clicks into no-ops.
     */
    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View product = mInflater.inflate(R.layout.item_list_stock_product, parent, false);
        return new ViewHolder(product);
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ProductListModel data, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        mGlide.load(data.getImgUrl())
                .override(mImageSize)
                .placeholder(R.mipmap.bg_default_image)
                .error(R.mipmap.bg_default_image)
                .into(viewHolder.productImg);
        // String concatenation prints a null weight or name as the text null rather than failing.
        viewHolder.productSkuCountTxt.setText("规格：" + data.getPackageWeight() + "公斤/" + data.getPackageName());
        viewHolder.productTitleTxt.setText(data.getTitle());

        viewHolder.productStockTxt.setText("库存：" + data.getStockCount());

        // A new listener replaces the old one on every bind, so a recycled button reports the
        // position of its latest data.
        viewHolder.stockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionListener != null){
                    // Passes the position captured at bind time, not the holder's current adapter
                    // position.
                    mActionListener.onStock(position);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Clearing cancels any pending load, so a late image from the previous data cannot appear
        // in the reused view.
        if (viewHolder.productImg != null){
            mGlide.clear(viewHolder.productImg);
        }
    }

    /**
     * Implemented by the screen that owns the list. onStock receives the row position of the
     * pressed stock button.
     */
    public interface ActionListener {
        void onStock(int position);
    }

    /**
     * Static, so it holds no adapter reference. The click listener is attached in
     * onBindDefaultViewHolder instead of here.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.img_product)
        QMUIRadiusImageView productImg;
        @BindView(R.id.txt_product_title)
        TextView productTitleTxt;
        @BindView(R.id.txt_product_sku)
        TextView productSkuCountTxt;
        @BindView(R.id.txt_product_stock)
        TextView productStockTxt;
        @BindView(R.id.btn_stock)
        Button stockBtn;
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
