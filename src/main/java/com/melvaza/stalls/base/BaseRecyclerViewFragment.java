/*
 * Fragment form of the paged list base: a RecyclerView in a pull-to-refresh layout, with an empty
 * view on top for the loading, no-data and error states. initWidget sets up its own top bar and
 * the list, initData shows the loading state and refreshes, and a subclass's requestData answers
 * through onRequestSuccess or onRequestError, which both end in onComplete. Overlapping refreshes
 * are counted in mRefreshesPending, so every reply keeps replacing the list until the last pending
 * refresh has answered.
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

public abstract class BaseRecyclerViewFragment<T> extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, RecyclerRefreshLayout.SuperRefreshLayoutListener, BaseRecyclerAdapter.OnItemLongClickListener {
    @BindView(R.id.frameLayout)
    FrameLayout mFrameLayout;

    /**
     * Declared and bound in this class, because the fragment has no superclass field for it.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.pull_to_refresh)
    RecyclerRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.emptyView)
    QMUIEmptyView mEmptyView;

    public BaseRecyclerAdapter<T> mAdapter;

    /**
     * Set in onRefreshing and recomputed in onComplete; it stays true while any refresh is still
     * unanswered.
     */
    private boolean mIsRefreshing = false;
    /**
     * Refreshes asked for and not yet answered; until the last has answered, a reply replaces
     * the list.
     */
    private int mRefreshesPending = 0;

    /**
     * When false, every reply turns load-more off.
     */
    private boolean mUseLoadMore = true;

    /**
     * title
     *
     * @return
     */
    public abstract String getTitle();

    /**
     * Read only in initTopBar during initWidget, so setUseTopBar has to be called before that.
     */
    private boolean mUseTopBar = true;
    /**
     * Set in onDestroy; the request callbacks then return at once and leave the views alone.
     */
    private boolean mIsDestroy = false;

    protected void setUseTopBar(boolean useTopBar) {
        mUseTopBar = useTopBar;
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
        // Needs mAdapter, so call it only after initWidget.
        mRefreshLayout.setIsReverse(isReserver);
        mAdapter.setIsReverse(isReserver);
    }

    @Override
    protected void initWidget() {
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
                    // getActivity is null once the fragment is detached, so it is checked before
                    // the focus is read.
                    if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                        //关闭软键盘
                        VDevice.hideSoftKeyboard(getActivity().getCurrentFocus());
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        mRefreshLayout.setSuperRefreshLayoutListener(this);
        // The hook runs last, once the adapter, layout manager and listeners are set up.
        initRecyclerView(mRecyclerView);
    }

    @Override
    public void initData() {
        // onRefreshing does not show the loading view, so a pull-to-refresh keeps the list
        // visible, while the first load and a retry cover it.
        mEmptyView.show(true);
        onRefreshing();
    }

    protected void onRequestSuccess(List<T> list) {
        if (mIsDestroy) {
            return;
        }
        // A refresh reply replaces the list and re-enables load-more.
        if (mIsRefreshing) {
            mAdapter.resetItem(list);
            mRefreshLayout.setCanLoadMore(true);
        } else {
            mAdapter.addAll(list);
        }

        // A null or empty page ends load-more. This stays true if the adapter still holds items,
        // because the empty view is chosen by the adapter's total.
        if (list == null || list.size() == 0) {
            mAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
            mRefreshLayout.setCanLoadMore(false);
        }

        if (!mUseLoadMore) {
            mRefreshLayout.setCanLoadMore(false);
        }
        if (mAdapter.getItems().size() > 0) {
            // The null check covers a view that unbind cleared before the 400 ms delay ran out.
            mEmptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mEmptyView != null) {
                        mEmptyView.hide();
                    }
                }
            }, 400);
        } else {
            // The empty view moves down by the header's measured height, which is 0 if the header
            // has not been measured.
            if (mAdapter.getHeaderView() != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
                layoutParams.topMargin = mAdapter.getHeaderView().getMeasuredHeight();
                mEmptyView.setLayoutParams(layoutParams);
            }
            mEmptyView.show("暂无数据", null);
        }
        onComplete();
    }

    protected void onRequestError(ResponseErrorModel errorModel) {
        if (mIsDestroy) {
            return;
        }
        // With no network, retry calls initData. Otherwise errorModel's code and message are
        // shown, and errorModel must not be null.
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
        // Example: two pulls before any reply give a count of 2. The first reply replaces the list
        // and drops the count to 1, so the flag stays true. The second reply replaces the list
        // again, the count reaches 0, and the flag is cleared.
        mRefreshesPending++;
        mRefreshLayout.setOnLoading(true);
        requestData();
    }

    @Override
    public void onLoadMore() {
        // During a pending refresh the footer stays hidden, and the reply is handled as a refresh.
        mAdapter.setState(mIsRefreshing ? BaseRecyclerAdapter.STATE_HIDE : BaseRecyclerAdapter.STATE_LOADING, !mRefreshLayout.getReverse());
        requestData();
    }

    /**
     * 刷新或加载更多完成
     */
    private void onComplete() {
        mRefreshLayout.onComplete();
        // In reverse mode a finished refresh scrolls to the last item; with 20 items that is
        // position 19.
        if (mRefreshLayout.getReverse() && mIsRefreshing) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
        // Later results are appended until the next onRefreshing, once no refresh is pending.
        if (mIsRefreshing) {
            mRefreshesPending--;
        }
        // An appended reply leaves the count alone; for example, with the count at 0 the flag just
        // stays false.
        mIsRefreshing = mRefreshesPending > 0;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }


    /**
     * Without a top bar, the frame's top margin is set to 0 so the list fills the bar's space.
     */
    private void initTopBar() {
        if (mUseTopBar) {
            mTopBar.setTitle(getTitle());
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
    protected int getLayoutId() {
        // The layout must also hold the topbar id that this fragment binds.
        return R.layout.fragment_base_recyclerview;
    }
}
