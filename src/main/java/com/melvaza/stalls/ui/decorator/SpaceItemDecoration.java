package com.melvaza.stalls.ui.decorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a fixed gap between neighbouring rows: above every row but the first in a vertical list
 * (orientation 1), left of every row but the first in a horizontal one (orientation 0). The gap
 * is in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mOrientation;
    private final int mSpace;

    public SpaceItemDecoration(int orientation, int space) {
        mOrientation = orientation;
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A row being removed has no adapter position any more; its layout position keeps its
        // gap stable while it animates out.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        if (position <= 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == HORIZONTAL) {
            outRect.set(mSpace, 0, 0, 0);
        } else {
            outRect.set(0, mSpace, 0, 0);
        }
    }
}
