/*
 * Base fragment for QMUI screens. onCreate passes the arguments, or an empty Bundle, to
 * initBundle. onCreateView inflates getLayoutId, binds the views and runs initWidget. initData is
 * deferred until the view exists and the fragment is visible to the user, and then runs once.
 * onDestroy disposes the subscriptions and unbinds the views.
 */
package com.melvaza.stalls.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends QMUIFragment {
    protected Context mContext;
    /**
     * Set once onViewCreated runs; one of the three conditions lazyFetchDataIfPrepared needs.
     */
    protected boolean isViewPrepared; // 预备标识
    /**
     * Set before initData runs; nothing here resets it, so a second visibility change does not
     * reload.
     */
    protected boolean hasFetchData; // 是否已触发懒加载
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Unbinder unbinder;
    private RequestManager mImageLoader;

    public synchronized RequestManager getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initWidget();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        // Covers a fragment that is already visible when its view is created; setUserVisibleHint
        // covers the opposite order.
        lazyFetchDataIfPrepared();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyFetchDataIfPrepared();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Subclasses receive an empty Bundle instead of null when no arguments were set.
        if (null == bundle) {
            bundle = new Bundle();
        }
        initBundle(bundle);
    }

    protected void initBundle(Bundle bundle) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    protected View onCreateView() {
        // Inflates with a null root, so the layout's root layout_ attributes are ignored.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        initWidget();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //RxJava取消注册，以避免内存泄露
        mCompositeDisposable.dispose();
        if (null != unbinder)
            unbinder.unbind();
    }

    @Override
    protected int backViewInitOffset() {
        return QMUIDisplayHelper.dp2px(getContext(), 100);
    }

    protected void lazyFetchDataIfPrepared() {
        // Example: hint true but view not yet created means nothing runs; onViewCreated then sets
        // the flag and calls this again, which runs initData.
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            hasFetchData = true;
            initData();
        }
    }
}
