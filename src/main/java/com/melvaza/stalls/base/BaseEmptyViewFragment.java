/*
 * Base fragment that loads its data off the UI thread and shows a loading, error, empty or content
 * view according to the result. initWidget inflates the subclass layout into the frame and titles
 * the top bar. initData moves the state to loading and hands load() to VAppOperator.runOnThread;
 * the resulting LoadResult is then applied through runOnUI and shown by showPageView. reInitData
 * runs load() again behind a loading toast, whatever the current state.
 */
package com.melvaza.stalls.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.util.VAppOperator;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public abstract class BaseEmptyViewFragment extends BaseFragment {
    @BindView(R.id.emptyView)
    QMUIEmptyView mEmptyView;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.frameLayout)
    FrameLayout mFrameLayout;
    private final static int STATE_UNLOADED = 1;
    private final static int STATE_LOADING = 2;
    private final static int STATE_ERROR = 3;
    private final static int STATE_EMPTY = 4;
    private final static int STATE_SUCCEED = 5;
    /**
     * Moves from UNLOADED to LOADING to one of ERROR, EMPTY or SUCCEED; only initData resets it.
     */
    private int mState = STATE_UNLOADED;

    @Override
    protected void initWidget() {
        // With a null root, the inflater ignores the child's root layout attributes, and
        // initWidget(View) sees the child before it is attached to the frame.
        View childView = LayoutInflater.from(mContext).inflate(getSubLayoutId(), null);
        initWidget(childView);
        mFrameLayout.addView(childView);
        initTopBar();
    }

    protected void initTopBar(QMUITopBarLayout topBar) {
    }

    private void initTopBar() {
        mTopBar.setTitle(getTitle());
        initTopBar(mTopBar);
    }

    protected abstract void initWidget(View v);

    @Override
    protected void initData() {
        // Failed or empty pages load again, while a SUCCEED or LOADING state starts no new load
        // and only redraws.
        if (mState == STATE_ERROR || mState == STATE_EMPTY) {
            mState = STATE_UNLOADED;
        }
        if (mState == STATE_UNLOADED) {
            mState = STATE_LOADING;
            VAppOperator.runOnThread(new TaskRunnable());
        }
        showPageView();
    }

    /**
     * Does not pass through STATE_LOADING, so the empty view keeps its current look until the
     * result arrives, and the toast covers the wait.
     */
    public void reInitData() {
        VToast.showLoading(mContext);
        ReTaskRunnable taskRunnable = new ReTaskRunnable();
        VAppOperator.runOnThread(taskRunnable);
    }

    private void showPageView() {
        switch (mState) {
            case STATE_UNLOADED:
                mEmptyView.show(true);
                break;
            case STATE_LOADING:
                mEmptyView.show(true);
                break;
            case STATE_ERROR:
                mEmptyView.show("发生错误", null);
                break;
            case STATE_EMPTY:
                mEmptyView.show("暂无数据", null);
                break;
            case STATE_SUCCEED:
                // Runs every time a succeeded page is redrawn, including repeat initData calls, so
                // it should be idempotent.
                onRequestSuccess();
                mEmptyView.hide();
                break;
        }
    }

    protected abstract void onRequestSuccess();

    class TaskRunnable implements Runnable {
        @Override
        public void run() {
            final LoadResult loadResult = load();
            VAppOperator.runOnUI(new Runnable() {
                @Override
                public void run() {
                    // The state is written on the UI thread, the same thread that reads it in
                    // initData and showPageView.
                    mState = loadResult.getValue();
                    showPageView();
                }
            });
        }
    }

    class ReTaskRunnable implements Runnable {
        @Override
        public void run() {
            final LoadResult loadResult = load();
            VAppOperator.runOnUI(new Runnable() {
                @Override
                public void run() {
                    mState = loadResult.getValue();
                    showPageView();
                    VToast.hideLoading();
                }
            });
        }
    }

    protected abstract LoadResult load();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_emptyview;
    }

    protected abstract int getSubLayoutId();

    /**
     * Each result carries the state constant that mState takes directly; LOADING and UNLOADED have
     * no result.
     */
    public enum LoadResult {
        ERROR(STATE_ERROR),
        EMPTY(STATE_EMPTY),
        SUCCESS(STATE_SUCCEED);

        int value;

        LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract String getTitle();
}
