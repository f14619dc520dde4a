/*
 * Lists shop users. Each row shows an avatar, name, phone and role, and carries a red swipe action
 * labelled for deletion. The base adapter calls onCreateDefaultViewHolder to inflate a row and
 * onBindDefaultViewHolder to fill it from a UserInfoModel. The constructor builds one swipe
 * action, and every holder shares it.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.UserInfoModel;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ShopUserAdapter extends BaseRecyclerAdapter<UserInfoModel> {
    /**
     * Field initializers run after super returns, so this relies on the BaseRecyclerAdapter
     * constructor having already set mContext.
     */
    private RequestManager mGlide = Glide.with(mContext);

    /**
     * Built once per adapter and added to every ViewHolder. It is public so code outside the
     * adapter can reach it.
     */
    public final QMUISwipeAction mDeleteAction;

    public ShopUserAdapter(Context context) {
        super(context, NEITHER);

        // Converts 14sp text size and 14dp side padding to pixels, so the action scales with
        // screen density and font settings.
        mDeleteAction = new QMUISwipeAction.ActionBuilder()
                .textSize(QMUIDisplayHelper.sp2px(mContext, 14))
                .textColor(Color.WHITE)
                .paddingStartEnd(QMUIDisplayHelper.dp2px(mContext,14))
                .text("删除")
                .backgroundColor(Color.RED)
                .build();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View buyItem = mInflater.inflate(R.layout.item_list_shop_user, parent, false);
        return new ViewHolder(buyItem);
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, UserInfoModel data, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Shows the same default image while loading and when loading fails. centerCrop fills the
        // round-cornered view without stretching.
        mGlide.load(data.getImgUrl())
                .placeholder(R.mipmap.bg_default_image)
                .error(R.mipmap.bg_default_image)
                .centerCrop()
                .into(viewHolder.userImg);
        viewHolder.userNameTxt.setText(data.getUserName());
        viewHolder.userPhoneTxt.setText(data.getMobilePh());
        viewHolder.userTypeTxt.setText(data.getRole());
    }

    /**
     * A non-static inner class, so the constructor can read the enclosing adapter's mDeleteAction.
     */
    class ViewHolder extends QMUISwipeViewHolder{
        @BindView(R.id.img_user)
        QMUIRadiusImageView userImg;
        @BindView(R.id.txt_user_name)
        TextView userNameTxt;
        @BindView(R.id.txt_user_phone)
        TextView userPhoneTxt;
        @BindView(R.id.txt_user_type)
        TextView userTypeTxt;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Adds the action when the holder is created rather than on bind, so a recycled row
            // keeps its single action without adding it again.
            addSwipeAction(mDeleteAction);
        }
    }
}
