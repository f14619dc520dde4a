/*
 * Cancels the signed-in user's account after a confirmation dialog. The button click opens the
 * dialog, and only its confirm action calls cancelAccount. That method sends the request on an IO
 * thread and handles the answer on the main thread. On success it ends the local session and
 * releases the printer connection through the app object. A loading indicator covers the request
 * and is hidden in onFinish.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.VApp;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 注销账号
 */
public class CancelAccountActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Taken from ApiHttpClient in initWidget, so it is set before a click can reach cancelAccount.
     */
    private UserApiService mService;

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, CancelAccountActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mService = ApiHttpClient.getInstance().getUserService();
        mTopBar.setTitle("注销账号");
    }

    @OnClick(R.id.btn_cancel_account)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_account) {
            showConfirm();
        }
    }

    private void showConfirm() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("注销后账号将无法恢复，是否确定注销？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // This action carries the negative action property; the dialog is
                        // dismissed before the request so it does not stay over the loading
                        // indicator.
                        dialog.dismiss();
                        cancelAccount();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * The local session ends only after the server has cancelled the account, as at logout.
     */
    private void cancelAccount() {
        VToast.showLoading(this);
        mService.cancelAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription to the screen's composite disposable ties the
                        // request to this screen.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ResponseModel<String> response) {
                        // Logout comes before stopService, so the session is gone before the
                        // printer link opened in the app's onCreate is dropped.
                        AccountHelper.logout();
                        VApp.getInstance().stopService();
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }
}
