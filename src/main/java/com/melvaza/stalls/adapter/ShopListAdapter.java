/*
 * Lists shops, with each row showing the shop's image and name. Images load through one Glide
 * request manager at a fixed size of 35 by 35 dp, cropped to fill the square.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ShopInfoModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class ShopListAdapter extends BaseRecyclerAdapter<ShopInfoModel> {

    /**
     * Field initializers run after the super constructor returns, so dp2px relies on mContext
     * already being set. The size scales with screen density, for example 35 dp is 70 px at
     * density 2.
     */
    private int width = QMUIDisplayHelper.dp2px(mContext, 35);
    private int height = QMUIDisplayHelper.dp2px(mContext, 35);
    private RequestManager mGlide = Glide.with(mContext);

    public ShopListAdapter(Context context) {
        super(context, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_shop_list, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, ShopInfoModel item, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // override asks Glide for an image decoded at the row's fixed size rather than the source
        // size, and centerCrop fills that square without stretching by trimming the longer side.
        mGlide.load(item.getImgUrl())
                .override(width, height)
                .placeholder(R.mipmap.bg_default_image)
                .error(R.mipmap.bg_default_image)
                .centerCrop()
                .into(vh.shopImg);
        vh.shopNameTxt.setText(item.getShopName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_shop)
        ImageView shopImg;

        @BindView(R.id.txt_shop_name)
        TextView shopNameTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
