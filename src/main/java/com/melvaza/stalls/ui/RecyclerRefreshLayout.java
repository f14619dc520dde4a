/*
 * Extends the QMUI pull-to-refresh layout with automatic load-more for a RecyclerView it finds
 * after layout. A scroll listener calls the listener's onLoadMore when the list reaches its end,
 * or its top in reverse mode. Finger Y positions recorded in dispatchTouchEvent decide whether the
 * gesture was an upward drag. mIsOnLoading is set when load-more starts and blocks both further
 * load-more and pull-to-refresh until setOnLoading(false) or onComplete clears it. Without a
 * SuperRefreshLayoutListener, neither load-more nor refresh reaches app code, and a pull finishes
 * at once.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class RecyclerRefreshLayout extends QMUIPullRefreshLayout {

    /**
     * The smallest finger travel the system counts as a scroll; isPullUp requires an upward drag
     * of at least this distance.
     */
    private int mTouchSlop;
    /**
     * 按下Y坐标，上一个事件点Y坐标
     */
    private int mYDown, mLastY;

    /**
     * 是否在加载中
     */
    private boolean mIsOnLoading = false;
    private boolean mCanLoadMore = true;
    private boolean mHasMore = true;
    /**
     * In reverse mode load-more fires at the top instead of the bottom, and turning reverse on
     * disables pull-to-refresh.
     */
    private boolean mIsReverse = false;

    private RecyclerView mRecycleView;
    private SuperRefreshLayoutListener listener;


    /**
     * Passing false only clears the flag; it does not re-enable the layout that an earlier true
     * disabled.
     */
    public void setIsReverse(boolean isReverse) {
        this.mIsReverse = isReverse;
        if (isReverse) {
            setEnabled(false);
        }

    }

    public boolean getReverse() {
        return mIsReverse;
    }

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The lookup is retried on every layout pass until a RecyclerView is found, so the scroll
        // listener is attached only once.
        if (mRecycleView == null) {
            getRecycleView();
        }
    }

    private void getRecycleView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            // When the first child is not a RecyclerView, the code falls back to the view with id
            // recyclerView anywhere below this layout.
            if (!(childView instanceof RecyclerView)) {
                childView = findViewById(R.id.recyclerView);
            }

            if (childView != null && childView instanceof RecyclerView) {
                mRecycleView = (RecyclerView) childView;
                mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        //滑到底部后自动加载，判断列表是否到底
                        if (canLoad() && mCanLoadMore) {
                            // onScrolled fires on every scroll step, so the mIsOnLoading check
                            // inside canLoad is what stops repeated onLoadMore calls for one load.
                            loadData();
                        }
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    }
                });
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the drag distance does not depend on view
                // offsets. They are recorded before super runs, so they update even if a child
                // consumes the event.
                mYDown = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                //滑动时进行Y坐标记录
                mLastY = (int) event.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        boolean atEdge = false;
        if (mIsReverse) {
            atEdge = isScrollTop();
        } else {
            // Forward mode needs both the last item visible and an upward finger drag; reverse
            // mode needs only the top item.
            atEdge = isScrollBottom() && isPullUp();
        }
        return atEdge && !mIsOnLoading && mHasMore;
    }

    /**
     * 加载更多
     */
    private void loadData() {
        if (listener != null) {
            // The flag is set before the listener runs, so scroll events that arrive during the
            // load cannot start a second one.
            setOnLoading(true);
            listener.onLoadMore();
        }
    }

    /**
     * 判断是否上啦
     */
    private boolean isPullUp() {
        // Example: down at y 900, last move at 860, slop 24; 900 − 860 = 40 ≥ 24, so the gesture
        // counts as a pull up.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    public void setOnLoading(boolean isLoading) {
        mIsOnLoading = isLoading;
        if (!mIsOnLoading) {
            // Both values are zeroed after a load, so their difference is 0, which stays below a
            // positive slop. A fresh drag is then needed before the next load.
            mYDown = 0;
            mLastY = 0;
        }
    }

    private boolean isScrollTop() {
        // Also false when no adapter is attached, so load-more never fires on an unbound list.
        boolean canScroll = mRecycleView != null && mRecycleView != null && mRecycleView.getAdapter() != null;
        if (canScroll) {
            // Because getFirstVisiblePosition subtracts one, the list counts as at the top when
            // the first visible index is 0 or 1.
            int position = getFirstVisiblePosition();
            if (position == 0) {
                return true;
            }
        }
        return false;
    }

    //判断列表是否滑到最底端
    private boolean isScrollBottom() {
        boolean canScroll = mRecycleView != null && mRecycleView != null && mRecycleView.getAdapter() != null;
        if (canScroll) {
            int position = getLastVisiblePosition();
            // Example: with 20 items, a last visible index of 19 means the bottom is reached.
            if (position == mRecycleView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 完成刷新
     */
    public void onComplete() {
        // Loading is cleared at once, while the refresh indicator is finished 500 ms later on the
        // view's handler.
        setOnLoading(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, 500);
        mHasMore = true;


    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public interface SuperRefreshLayoutListener {

        void onLoadMore();

        void onRefreshing();

    }

    public int getFirstVisiblePosition() {
        int position;
        if (mRecycleView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) mRecycleView.getLayoutManager()).findFirstVisibleItemPosition();
            position -= 1;
        } else if (mRecycleView.getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) mRecycleView.getLayoutManager()).findFirstVisibleItemPosition();
            position -= 1;
        } else {
            // For any other layout manager, 0 is reported, so reverse mode treats the list as
            // always at the top.
            position = 0;
        }

        // An index of −1 (no visible item) becomes −2 after the subtraction, and both values are
        // clamped to 0 here.
        if (position < 0) {
            position = 0;
        }
        return position;
    }

    public int getLastVisiblePosition() {
        int position;
        if (mRecycleView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) mRecycleView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (mRecycleView.getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) mRecycleView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (mRecycleView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager straggeredGridLayoutManager = (StaggeredGridLayoutManager) mRecycleView.getLayoutManager();
            // A staggered grid reports one last-visible index per span; the largest one is taken
            // as the list's last visible position.
            int[] positions = new int[straggeredGridLayoutManager.getSpanCount()];
            straggeredGridLayoutManager.findLastVisibleItemPositions(positions);
            position = getMaxPosition(positions);
        } else {
            // For other layout managers, the last index is reported, so the bottom check passes
            // whenever the counts match.
            position = mRecycleView.getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    private int getMaxPosition(int[] positions) {
        int maxPosition = Integer.MIN_VALUE;
        for (int i = 0; i < positions.length; i++) {
            maxPosition = Math.max(maxPosition, positions[i]);
        }
        return maxPosition;
    }

    @Override
    public void onRefresh() {
        // Refresh is refused while a load-more runs or when no listener is set. The indicator is
        // finished immediately so it does not hang.
        if (listener == null || mIsOnLoading) {
            finishRefresh();
            return;
        }
        // super starts the layout's own refresh handling before the app is told through
        // onRefreshing.
        super.onRefresh();
        listener.onRefreshing();

    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener superRefreshLayoutListener) {
        this.listener = superRefreshLayoutListener;
    }
}
