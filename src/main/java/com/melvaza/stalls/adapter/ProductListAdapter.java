/*
 * Lists products with an image, title, stock, sales, price and a check mark. Each row has a tool
 * bar whose buttons report delete, edit, price change and putting on or taking off sale, by
 * position, to an optional ActionListener. The static mUse decides, when each row holder is
 * created, whether the tool bar shows; being static, it is shared by every instance of this
 * adapter. setChecked stores the id whose row shows the check mark, compared on each bind. Images
 * load through Glide at a fixed 80dp size and are cleared when a row is recycled.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.R;
import com.melvaza.stalls.VSkinManager;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ProductListModel;
import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;
import com.melvaza.stalls.util.StringUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ProductListAdapter extends BaseRecyclerAdapter<ProductListModel> {
    public static final int USE_EDT = 783;
    public static final int USE_SEL =609;
    private static int mUse = USE_EDT;//USE_EDT编辑，USE_SEL选择

    private RequestManager mGlide;
    private int mImageSize;
    private ActionListener mActionListener;
    private int mChecked;

    /**
     * Holds a product id, compared with getId, not a position. The value is only stored, so rows
     * show the change the next time they are bound.
     */
    public void setChecked(int checked){
        mChecked=checked;
    }

    public ProductListAdapter(Context context) {
        super(context, NEITHER);
        mGlide = Glide.with(context);
        // 80dp in pixels for this screen, passed to Glide below as both the width and the height
        // of the decoded image.
        mImageSize = QMUIDisplayHelper.dp2px(context, 80);
        VSkinManager.changeSkin(2);
    }

    /**
     * Only the two mode constants are accepted; any other value throws. The new mode reaches only
     * row holders created after the call, since each holder reads it in its constructor, and rows
     * already built keep their tool bar state.
     */
    public void setUse(int mUse) {
        if (mUse != USE_EDT && mUse != USE_SEL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        ProductListAdapter.mUse = mUse;
    }

    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_product, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ProductListModel item, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // The image is decoded at the fixed size, and the default image shows both while loading
        // and when the load fails.
        mGlide.load(item.getImgUrl())
                .override(mImageSize)
                .placeholder(R.mipmap.bg_default_image)
                .error(R.mipmap.bg_default_image)
                .into(viewHolder.productImg);
        // Count and package name are joined with no space, so a stock of 12 with package name X
        // reads 库存：12X; the sales line below is built the same way.
        viewHolder.productStockTxt.setText("库存：" + item.getStockCount() + item.getPackageName());
        viewHolder.productSaleCountTxt.setText("销量：" + item.getSalePackageCount() + item.getPackageName());
        viewHolder.productPriceTxt.setText(StringUtil.formatMoney(item.getPackagePrice()));
        viewHolder.productTitleTxt.setText(item.getTitle());
        // Exactly one of the on-sale and off-sale buttons shows: an item with status 出售中 can only
        // be taken off sale, and any other status can only be put on sale.
        if (item.getStatus() == ProductSaleStatusEnum.出售中) {
            viewHolder.offSaleBtn.setVisibility(View.VISIBLE);
            viewHolder.onSaleBtn.setVisibility(View.GONE);
        } else {
            viewHolder.offSaleBtn.setVisibility(View.GONE);
            viewHolder.onSaleBtn.setVisibility(View.VISIBLE);
        }
        // This and the button listeners below report the position this row was bound at. With no
        // listener set, the taps do nothing.
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null)
                    mActionListener.onDelete(position);
            }
        });
        viewHolder.modifyPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null)
                    mActionListener.onPriceModify(position);
            }
        });
        viewHolder.offSaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null)
                    mActionListener.onOffSale(position);
            }
        });
        viewHolder.onSaleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null)
                    mActionListener.onSale(position);
            }
        });
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null)
                    mActionListener.onEdit(position);
            }
        });
        // Both branches set the visibility, so a recycled view never keeps the check mark of the
        // product it showed before.
        if(item.getId()==mChecked)
            viewHolder.checkMarkImg.setVisibility(View.VISIBLE);
        else viewHolder.checkMarkImg.setVisibility(View.GONE);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_delete)
        ImageView deleteBtn;
        @BindView(R.id.img_product)
        QMUIRadiusImageView productImg;
        @BindView(R.id.txt_product_title)
        TextView productTitleTxt;
        @BindView(R.id.txt_product_stock)
        TextView productStockTxt;
        @BindView(R.id.txt_product_sale_count)
        TextView productSaleCountTxt;
        @BindView(R.id.txt_product_price)
        TextView productPriceTxt;
        @BindView(R.id.btn_price_modify)
        Button modifyPriceBtn;
        @BindView(R.id.btn_edit)
        Button editBtn;
        @BindView(R.id.btn_on_sale)
        Button onSaleBtn;
        @BindView(R.id.btn_off_sale)
        Button offSaleBtn;
        @BindView(R.id.bar_tools)
        LinearLayout toolsBar;
        @BindView(R.id.img_checkmark)
        ImageView checkMarkImg;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // There is no default case. The initial value and setUse keep mUse at one of the two
            // modes, so one of the cases always runs.
            switch (mUse) {
                case USE_EDT:
                    toolsBar.setVisibility(View.VISIBLE);
                    break;
                case USE_SEL:
                    toolsBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Clearing the request cancels any pending load, so it cannot land in a view that now
        // shows another product, and lets Glide release the image.
        if(viewHolder.productImg!=null)
            mGlide.clear(viewHolder.productImg);
    }

    /**
     * Every callback receives the adapter position captured when the row was last bound.
     */
    public interface ActionListener {
        void onDelete(int position);

        void onEdit(int position);

        void onPriceModify(int position);

        void onSale(int position);

        void onOffSale(int position);
    }
}
