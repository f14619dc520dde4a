/*
 * Base activity that fixes the setup order of every screen. onCreate sets a light status bar,
 * locks portrait orientation, passes the intent extras to initBundle, then sets the content view,
 * binds views, and calls initWidget and initData. onDestroy disposes the Rx subscriptions
 * collected during the activity's life.
 */
package com.melvaza.stalls.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends BaseFragmentActivity {

    /**
     * Declares its own field, hiding the one in BaseFragmentActivity; subclass code adds to this
     * one, and onDestroy disposes both in turn.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private RequestManager mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QMUIStatusBarHelper.setStatusBarLightMode(this);
        /* 锁定屏幕横竖屏方向 */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // getExtras can be null when the intent has no extras, and that null is passed as-is.
        initBundle(getIntent().getExtras());
        setContentView(getContentView());
        // Binding must follow setContentView so the views exist, and must precede initWidget,
        // which subclasses use to touch bound fields.
        ButterKnife.bind(this);
        initWidget();
        initData();
    }

    protected void initData() {

    }

    /**
     * 传参数
     */
    protected void initBundle(Bundle bundle) {

    }

    /**
     * Creates the Glide request manager on first use and reuses it afterwards; the method is
     * synchronized so concurrent first calls still yield a single instance.
     */
    public synchronized RequestManager getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    protected void initWidget() {
    }

    protected abstract int getContentView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //RxJava取消注册，以避免内存泄露
        mCompositeDisposable.dispose();
    }
}
