/*
 * Base activity that disposes its collected RxJava subscriptions in onDestroy.
 */
package com.melvaza.stalls.base;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //RxJava取消注册，以避免内存泄露
        mCompositeDisposable.dispose();
    }

}
