/*
 * Sends a password change. The confirm button copies the three text fields into member strings,
 * checks them, and then calls updatePwd with the old and new passwords while a loading indicator
 * shows. The confirmation value is only compared and is not part of the request. A success tip
 * closes the screen when its callback runs.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.util.VToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ResetPasswordActivity extends BaseBackActivity implements View.OnClickListener {

    @BindView(R.id.edt_old_password)
    EditText oldPasswordEdt;
    @BindView(R.id.edt_new_password)
    EditText newPasswordEdt;
    @BindView(R.id.edt_confirm_password)
    EditText confirmPasswordEdt;

    private UserApiService mService;

    /**
     * Snapshot of the fields, filled by bindData. isValid reads these strings rather than the
     * views, so bindData must run first.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    public static void show(Activity context) {
        context.startActivity(new Intent(context, ResetPasswordActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mService = ApiHttpClient.getInstance().getUserService();

        // mTopBar is inherited from BaseBackActivity, and the title is set after the base setup
        // has run.
        mTopBar.setTitle("修改密码");
    }

    @OnClick({R.id.btn_confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                onConfirm();
                break;

            default:
                break;
        }
    }

    private void onConfirm() {
        bindData();

        if (!isValid()) {
            return;
        }

        VToast.showLoading(this);
        // There is no onError override, so failures go to DefaultObserver's own handling; the
        // loading shown above is hidden in onFinish.
        mService.updatePwd(oldPassword, newPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSuccess(ResponseModel<String> model) {
                        VToast.showSuccessTip(ResetPasswordActivity.this, "修改成功", new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }
                });
    }

    private void bindData() {
        oldPassword = oldPasswordEdt.getText().toString();
        newPassword = newPasswordEdt.getText().toString();
        confirmPassword = confirmPasswordEdt.getText().toString();
    }

    /**
     * Checks run in field order and stop at the first failure, so only one toast shows. With every
     * field filled, a new password of "abc" and a confirmation of "abd" pass the empty checks and
     * fail the comparison. The comparison is exact, so a trailing space also counts as a mismatch.
     */
    private boolean isValid() {
        if (TextUtils.isEmpty(oldPassword)) {
            VToast.show(this, "请输入原密码");
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            VToast.show(this, "请输入新密码");
            return false;
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            VToast.show(this, "请输入确认密码");
            return false;
        }

        if (!newPassword.equals(confirmPassword)) {
            VToast.show(this, "新密码与确认密码不一致");
            return false;
        }
        return true;
    }
}
