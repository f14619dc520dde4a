/*
 * Completes a phone-number change in two requests. onSendCode checks the new number, signs it and
 * asks the user service to text a code to it. It disables the send button and starts a 60-second
 * countdown that enables it again. onConfirm sends the old code passed in through show, the new
 * number and the typed code to the shop service. Success posts an account-refresh event and closes
 * the screen after a success tip. Both requests run on an IO thread, report on the main thread,
 * and add their subscriptions to the screen's composite disposable.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.util.HashUtil;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Last step of changing the shop's contact phone: the new number and its SMS code, sent with the
 * code already verified for the old number.
 */
public class EditMobileActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Seconds; the countdown below runs RETRY_INTERVAL * 1000 = 60000 ms with a tick each 1000 ms.
     */
    private static final int RETRY_INTERVAL = 60;// 验证码重发时间

    @BindView(R.id.edt_mobile)
    EditText mobileEdt;
    @BindView(R.id.edt_phone_code)
    EditText phoneCodeEdt;
    @BindView(R.id.btn_send_code)
    Button sendCodeBtn;

    private CountDownTimer mCountDownTimer;
    /**
     * The code verified for the old number, read from the "oldAuthCode" extra and sent along with
     * the new number.
     */
    private String oldAuthCode;
    private UserApiService mUserService;
    private ShopApiService mShopService;

    public static void show(Activity activity, String oldAuthCode) {
        Intent intent = new Intent(activity, EditMobileActivity.class);
        intent.putExtra("oldAuthCode", oldAuthCode);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // The bundle is read without a null check, so this screen is meant to be opened through
        // show, which always sets the extra.
        oldAuthCode = bundle.getString("oldAuthCode");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_mobile;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mUserService = ApiHttpClient.getInstance().getUserService();
        mShopService = ApiHttpClient.getInstance().getShopService();
        mTopBar.setTitle("更换手机号");

        mCountDownTimer = new CountDownTimer(RETRY_INTERVAL * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds: 59400 ms shows "59秒后重新获取".
                String text = millisUntilFinished / 1000 + "秒后重新获取";
                sendCodeBtn.setText(text);
            }

            @Override
            public void onFinish() {
                // The button stays disabled from the send until here, or until the request fails.
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("发送验证码");
            }
        };
    }

    @OnClick({R.id.btn_send_code, R.id.btn_confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                onSendCode();
                break;
            case R.id.btn_confirm:
                onConfirm();
                break;
            default:
                break;
        }
    }

    private boolean isPhoneValid(String phone) {
        // Only emptiness and a length of 11 characters are checked, so "1380013800" (10 digits)
        // fails while any 11-character entry passes; the toast is shown here so callers only need
        // to return.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            VToast.show(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    // 发送验证码短信到新手机号
    private void onSendCode() {
        String phone = mobileEdt.getText().toString();
        if (!isPhoneValid(phone)) {
            return;
        }
        VDevice.closeKeyboard(mobileEdt);

        // The signature is the MD5 of "mobileph=" plus the number plus a fixed trailing string,
        // and it is sent beside the number.
        String sign = "mobileph=" + phone + "YOUR_SIGN_SALT";
        String md5 = HashUtil.getMD5(sign);
        // Disabled before the request, so a code cannot be requested again while one is in flight.
        sendCodeBtn.setEnabled(false);
        mUserService.sendPhoneCode(phone, md5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String str) {
                        VToast.showSuccessTip(EditMobileActivity.this, "验证码已发送到手机");
                        // 开始计时
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure no countdown starts, so the button is enabled again right
                        // away.
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void onConfirm() {
        String phone = mobileEdt.getText().toString();
        String code = phoneCodeEdt.getText().toString();
        if (!isPhoneValid(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            VToast.show(this, "请输入验证码");
            return;
        }

        VToast.showLoading(this);
        // The old number's code, the new number and the new code go in that order.
        mShopService.modifyMobilePh(oldAuthCode, phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ResponseModel<String> response) {
                        // The shop screens reload the new phone from the server.
                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_ACCOUNT_CACHE));
                        // The screen closes from the tip's callback, after the tip has shown.
                        VToast.showSuccessTip(EditMobileActivity.this, "修改成功", new Runnable() {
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
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick writes to the button after the screen is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
