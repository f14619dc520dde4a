/*
 * Keeps the list of product images for upload, with one shared placeholder item that shows an add
 * icon while there is room under Constants.UPLOAD_MAX_ITEM. addAll, addItem and removeItem each
 * put the placeholder into mItems or take it out according to the count. getCount leaves the
 * placeholder out, so callers see only real images. Dragging goes through onMove, which refuses to
 * drop anything where the placeholder sits. Taps go to an optional ActionListener: the placeholder
 * asks to add, a photo asks to be shown or deleted.
 */
package com.melvaza.stalls.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.Constants;
import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.SmFileInfoModel;
import com.melvaza.stalls.util.VLog;
import com.melvaza.stalls.util.helper.VItemTouchHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.Collections;
import java.util.List;

public class ProductImageAdapter extends BaseRecyclerAdapter<SmFileInfoModel> implements VItemTouchHelper.ItemMoveListener {

    private RequestManager mGlide;
    private ActionListener mActionListener;
    private SmFileInfoModel mPlaceHolder;

    public ProductImageAdapter(Context context) {
        super(context, NEITHER);
        mGlide = Glide.with(mContext);
        setIsReverse(true);
        //占位图片
        addItem(getPlaceHolder());
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_list_product_image, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final SmFileInfoModel item, final int position) {
        // show and delete read the row's position when tapped, since a drag or a delete moves rows
        // without binding them again.
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Rows are told apart by comparing the item with the one placeholder object returned by
        // getPlaceHolder.
        if (item.equals(getPlaceHolder())) {
            // A photo still loading for the row this view held must not land on the add icon.
            mGlide.clear(viewHolder.productImg);
            // The add icon replaces whatever image this view showed for an earlier photo. The
            // delete button is hidden, so the add cell cannot be deleted.
            viewHolder.productImg.setImageResource(R.mipmap.btn_image_add);
            viewHolder.deleteBtn.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActionListener != null) mActionListener.add();
                }
            });
        } else {
            // Glide shows the default image until the file URL has loaded.
            mGlide.load(item.getFileUrl())
                    .placeholder(R.mipmap.bg_default_image)
                    .into(viewHolder.productImg);
            viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActionListener != null) mActionListener.show(viewHolder.getAdapterPosition());
                }
            });
        }
        // A long press on any cell, placeholder included, is forwarded with the position and view
        // this listener type hands over.
        viewHolder.itemView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(int position, long id, View v) {
                if (mActionListener != null) mActionListener.onLongClick(position, v);
                return false;
            }
        });
        // This listener is attached on the placeholder cell too, where the button is hidden and
        // cannot be tapped.
        viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActionListener != null) mActionListener.delete(viewHolder.getAdapterPosition());
            }
        });
    }

    //变更位置回掉
    @Override
    public void onMove(int fromPosition, int toPosition) {
        VLog.d("onMove", toPosition + "_" + String.valueOf(getItem(toPosition).equals(getPlaceHolder())));
        // Once the target is not the placeholder, the item walks there by adjacent swaps, which
        // keeps the order of everything in between. Moving 0 to 3 swaps (0,1), (1,2) and (2,3), so
        // the item ends at 3 and items 1 to 3 each move back one.
        if (getItem(toPosition).equals(getPlaceHolder()))
            return;
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mItems, i, i - 1);
            }
        }
        // One move notice after the swaps lets RecyclerView animate the move instead of rebinding
        // the whole list.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void addAll(List<SmFileInfoModel> items) {
        // The placeholder leaves first, so it is never in the list twice. A batch that fills the
        // room left beside the images already in the list is cut to that room and gets no
        // placeholder. A shorter batch gets the placeholder appended to the list passed in, so the
        // caller's list changes too.
        removeItem(getPlaceHolder());
        // Room counts only real images, because getCount skips the placeholder. With a cap of 9
        // and 7 images, room is 2, so a batch of 3 is cut to 2, and a batch of 1 gets the
        // placeholder.
        int room = Math.max(0, Constants.UPLOAD_MAX_ITEM - getCount());
        if (items.size() >= room)
            items = items.subList(0, room);
        else
            items.add(getPlaceHolder());
        super.addAll(items);
    }

    @Override
    public void addItem(int position, SmFileInfoModel item) {
        // The size here includes the placeholder, so when the list is at the cap, the placeholder
        // makes way before the new item goes in.
        if (mItems.size() >= Constants.UPLOAD_MAX_ITEM) {
            removeItem(getPlaceHolder());
        }
        super.addItem(position, item);
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        // When a removal drops the list below the cap and the placeholder is absent, it is added
        // back, so the add cell reappears.
        if (mItems.size() < Constants.UPLOAD_MAX_ITEM && !mItems.contains(getPlaceHolder()))
            addItem(getPlaceHolder());
    }

    @Override
    public int getCount() {
        // When the placeholder is present it is subtracted, so an adapter holding only the
        // placeholder reports 0.
        if(mItems.contains(getPlaceHolder()))
            return mItems.size()-1;
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_product)
        QMUIRadiusImageView productImg;
        @BindView(R.id.btn_delete)
        ImageButton deleteBtn;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Creates the placeholder on first use, tagged by its alias file name, and returns the same
     * instance every time. The list lookups and the binding checks therefore all compare against
     * one object.
     */
    public SmFileInfoModel getPlaceHolder() {
        if (mPlaceHolder == null) {
            mPlaceHolder = new SmFileInfoModel();
            mPlaceHolder.setAliasFileName("placeHolder");
        }
        return mPlaceHolder;
    }

    /**
     * add comes from the placeholder cell. show and delete get the row's current adapter position.
     * onLongClick gets what the long-click listener passes along.
     */
    public interface ActionListener {
        void add();

        void show(int position);

        void delete(int position);

        void onLongClick(int position, View view);
    }
}
