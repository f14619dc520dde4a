/*
 * Configures an ItemTouchHelper for a RecyclerView: allowed drag directions depend on the layout
 * manager, and each drag step reports adapter positions to an ItemMoveListener. While a row is
 * selected it gets a light gray background. The row's original background is kept in the fields
 * background and bkColor, and clearView restores it along with full opacity.
 */
package com.melvaza.stalls.util.helper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class VItemTouchHelper extends ItemTouchHelper.Callback {

    /**
     * Receives every accepted drag step; onMove calls it without a null check, so it must be
     * non-null.
     */
    private ItemMoveListener mItemMoveListener;

    public VItemTouchHelper(ItemMoveListener itemMoveListener) {
        this.mItemMoveListener = itemMoveListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid items can sit side by side, so drags may go in all four directions; other layouts
        // allow only up and down. Swipe directions are 0 in both branches.
        if (manager instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        } else {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        mItemMoveListener.onMove(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move happened; reordering the data is left to
        // the listener.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when code calls ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 根据侧滑距离计算透明度
            float alpha = 1 - Math.abs(dX) / (float)  viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {//ACTION_STATE_DRAG
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    private Drawable background = null;
    private int bkColor = -1;
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // When the row had no drawable, bkColor 0 is set as its background color instead of a
        // saved drawable.
        viewHolder.itemView.setAlpha(1.0f);
        if(background != null){
            viewHolder.itemView.setBackgroundDrawable(background);
        }
        if(bkColor != -1){
            viewHolder.itemView.setBackgroundColor(bkColor);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            // 记录原始的背景
            if(background == null && bkColor == -1){
                Drawable backgroundDrawable = viewHolder.itemView.getBackground();
                if (backgroundDrawable == null) {
                    bkColor = 0;
                } else {
                    this.background = backgroundDrawable;
                }
            }
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public interface ItemMoveListener {
        void onMove(int fromPosition, int toPosition);
    }
}
