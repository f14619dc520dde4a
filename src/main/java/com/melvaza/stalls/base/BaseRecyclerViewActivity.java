/*
 * Abstract base for a screen that shows a paged list in a RecyclerView inside a pull-to-refresh
 * layout, with an empty view laid over it for loading, no-data and error states. initWidget sets
 * up the top bar and the list, and points the adapter's click callbacks and the refresh layout's
 * refresh and load-more callbacks back at this class. initData starts the first refresh. A
 * subclass supplies requestData, the adapter and the title, and answers each request with
 * onRequestSuccess or onRequestError, which both end in onComplete. The mIsRefreshing flag, set in
 * onRefreshing and cleared in onComplete, decides whether a reply replaces the list or is appended
 * to it.
 */
package com.melvaza.stalls.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ResponseErrorModel;
import com.melvaza.stalls.ui.RecyclerRefreshLayout;
import com.melvaza.stalls.util.VDevice;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * T is the adapter's item type. The class is its own adapter and refresh listener, so subclasses
 * override onItemClick and onLongClick instead of registering listeners.
 */
public abstract class BaseRecyclerViewActivity<T> extends BaseBackActivity implements BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerAdapter.OnItemLongClickListener {
    @BindView(R.id.frameLayout)
    FrameLayout mFrameLayout;

    @BindView(R.id.pull_to_refresh)
    RecyclerRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.emptyView)
    QMUIEmptyView mEmptyView;

    /**
     * Created in initRecyclerView from getRecyclerAdapter and null before initWidget, so
     * setIsReverse and the request callbacks must not run earlier.
     */
    public BaseRecyclerAdapter<T> mAdapter;

    /**
     * True from onRefreshing until the next onComplete; while it is set, a reply replaces the
     * adapter's items instead of being appended.
     */
    private boolean mIsRefreshing = false;

    /**
     * When false, onRequestSuccess turns load-more off after every reply, whatever the reply's
     * size.
     */
    private boolean mUseLoadMore = true;

    /**
     * Read only in initTopBar during initWidget, so setUseTopBar takes effect only when called
     * before that.
     */
    private boolean mUseTopBar = true;
    /**
     * Set in onDestroy; both request callbacks return at once when it is set, so replies that
     * arrive late leave the views alone.
     */
    private boolean mIsDestroy = false;

    protected void setUseTopBar(boolean mUseTopBar) {
        this.mUseTopBar = mUseTopBar;
    }

    public boolean isUseLoadMore() {
        return mUseLoadMore;
    }

    /**
     * 设置是否使用loadMore
     *
     * @param useLoadMore
     */
    public void setUseLoadMore(boolean useLoadMore) {
        mUseLoadMore = useLoadMore;
    }

    /**
     * 设置是否是倒序
     *
     * @param isReserver
     */
    public void setIsReverse(boolean isReserver) {
        // Sets the refresh layout and the adapter to the same direction; it needs mAdapter, so
        // call it after initWidget.
        mRefreshLayout.setIsReverse(isReserver);
        mAdapter.setIsReverse(isReserver);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        initTopBar();
        initRecyclerView();
    }


    private void initRecyclerView() {
        mAdapter = getRecyclerAdapter();
        mAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, false);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    if (BaseRecyclerViewActivity.this != null && BaseRecyclerViewActivity.this.getCurrentFocus() != null) {
                        //关闭软键盘
                        VDevice.hideSoftKeyboard(BaseRecyclerViewActivity.this.getCurrentFocus());
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mRefreshLayout.setSuperRefreshLayoutListener(this);
        // The hook runs last, once the adapter, layout manager and listeners are in place, so a
        // subclass can add to them or replace them.
        initRecyclerView(mRecyclerView);
    }

    @Override
    public void initData() {
        // The first load takes the same path as a pull-to-refresh.
        onRefreshing();
    }

    /**
     * Example: a refresh returns 20 items, which replace the list, and the empty view hides after
     * 400 ms. A load-more then returns 0 items: nothing is added, the footer shows no-more and
     * load-more stops, but the empty view stays hidden because the adapter still holds 20.
     */
    protected void onRequestSuccess(List<T> list) {
        if (mIsDestroy) {
            return;
        }
        if (mIsRefreshing) {
            mAdapter.resetItem(list);
            // This re-enables load-more, undoing a no-more state left by an earlier empty page.
            mRefreshLayout.setCanLoadMore(true);
        } else {
            mAdapter.addAll(list);
        }

        // A null or empty page is taken as the end of the data.
        if (list == null || list.size() == 0) {
            mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
            mRefreshLayout.setCanLoadMore(false);
        }

        // This runs after the refresh branch, so it overrides the re-enable there.
        if (!mUseLoadMore) {
            mRefreshLayout.setCanLoadMore(false);
        }
        // Tests the adapter's total, not this page. The delayed task checks for null because
        // unbind may have cleared the view before it runs.
        if (mAdapter.getItems().size() > 0) {
            mEmptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEmptyView != null) {
                        mEmptyView.hide();
                    }
                }
            }, 400);
        } else {
            if (mAdapter.getHeaderView() != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
                // Pushes the empty view below the header so the header stays visible; a header
                // that has not been measured yet gives a margin of 0.
                layoutParams.topMargin = mAdapter.getHeaderView().getMeasuredHeight();
                mEmptyView.setLayoutParams(layoutParams);
            }
            mEmptyView.show("暂无数据", null);
        }
        onComplete();
    }

    /**
     * A failure leaves the list as it is. Without a network, the retry button reruns initData,
     * which is a full refresh; otherwise the server's code and message are shown, which needs a
     * non-null errorModel.
     */
    protected void onRequestError(ResponseErrorModel errorModel) {
        if (mIsDestroy) {
            return;
        }
        if (!VDevice.hasInternet()) {
            mEmptyView.show(false, "加载失败", "请检测网络是否能正常连接", "点击重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } else {
            mEmptyView.show("错误码：" + errorModel.getErrorCode(), errorModel.getErrorMsg());
        }
        onComplete();
    }

    @Override
    public void onRefreshing() {
        mIsRefreshing = true;
        mAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, true);
        mRefreshLayout.setOnLoading(true);
        // The empty view's loading state covers the list until the reply comes.
        mEmptyView.show(true);
        requestData();
    }

    @Override
    public void onLoadMore() {
        // A load-more that starts while a refresh is still pending keeps the footer hidden, and
        // its reply will also replace the list because mIsRefreshing is still true.
        mAdapter.setState(mIsRefreshing ? BaseRecyclerAdapter.STATE_HIDE : BaseRecyclerAdapter.STATE_LOADING, !mRefreshLayout.getReverse());
        requestData();
    }

    /**
     * 刷新或加载更多完成
     */
    protected void onComplete() {
        mRefreshLayout.onComplete();
        // In reverse mode a finished refresh jumps to the last item, for example position 19 of
        // 20. This check must run before the flag is cleared.
        if (mRefreshLayout.getReverse() && mIsRefreshing) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
        mIsRefreshing = false;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }


    /**
     * Without a top bar, the frame's top margin is set to 0 so that the list takes the space the
     * bar used.
     */
    private void initTopBar() {
        if (mUseTopBar) {
            mTopBar.setTitle(getTitleText());
            initTopBar(mTopBar);
        } else {
            mTopBar.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFrameLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            mFrameLayout.setLayoutParams(layoutParams);
        }
    }


    protected void initTopBar(QMUITopBarLayout topBarLayout) {
    }

    protected void initRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * 请求数据
     */
    protected abstract void requestData();

    /**
     * 获取 recyclerAdapter
     *
     * @return
     */
    protected abstract BaseRecyclerAdapter<T> getRecyclerAdapter();

    /**
     * 获取titile
     *
     * @return
     */
    protected abstract String getTitleText();

    @Override
    public void onItemClick(int position, long itemId) {

    }

    @Override
    public void onLongClick(int position, long itemId, View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsDestroy = true;
    }

    @Override
    protected int getContentView() {
        // The layout must hold the frameLayout, pull_to_refresh, recyclerView and emptyView ids
        // that the binding looks up.
        return R.layout.fragment_base_recyclerview;
    }
}
