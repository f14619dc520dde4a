/*
 * Checks that the user controls the current phone number before it can be changed: a code is
 * requested from the shop service, the user types it, and the user service verifies it against the
 * number passed in through show. A correct code opens EditMobileActivity with the entered code and
 * closes this screen, while a wrong one shows a failure tip. A sixty-second countdown on the send
 * button spaces out requests for new codes, and onDestroy cancels it.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VerifyCodeActivity extends BaseBackActivity implements View.OnClickListener {
    @BindView(R.id.btn_send_code)
    Button sendCodeBtn;
    @BindView(R.id.edt_field_value)
    EditText fieldValueEdt;
    @BindView(R.id.txt_tip)
    TextView tipTxt;


    private CountDownTimer mCountDownTimer;
    /**
     * Measured in seconds; the timer below multiplies it by 1000, giving a 60000 ms countdown with
     * a tick every 1000 ms.
     */
    private static final int RETRY_INTERVAL = 60;
    /**
     * The phone number from the launching intent, shown only in masked form and sent along with
     * the code check.
     */
    private String fieldValue;
    private UserApiService mUserService;
    private ShopApiService mShopService;


    /**
     * The number travels as the "fieldValue" extra, which initBundle reads back.
     */
    public static void show(Activity host, String mobilePh) {
        Intent intent = new Intent(host, VerifyCodeActivity.class);
        intent.putExtra("fieldValue", mobilePh);
        host.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        fieldValue = bundle.getString("fieldValue");
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mShopService = ApiHttpClient.getInstance().getShopService();
        mUserService = ApiHttpClient.getInstance().getUserService();
        mTopBar.setTitle("更换手机号");
        tipTxt.setText("短信验证码将发送至"+StringUtil.hideMobilePh(fieldValue));
        // Created but not started here; onSendCode starts it only after a code has been sent.
        mCountDownTimer = new CountDownTimer(RETRY_INTERVAL * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 45500 ms left gives 45 seconds.
                String msg = millisUntilFinished / 1000 + "秒后重新获取";
                sendCodeBtn.setText(msg);
            }

            @Override
            public void onFinish() {
                // The button is enabled again only when the countdown ends or a send fails.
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

    private void onSendCode() {
        VDevice.closeKeyboard(fieldValueEdt);
        // Disabled before the request so that a second tap cannot ask for another code while this
        // one is in flight.
        sendCodeBtn.setEnabled(false);
        mShopService.sendVerifyCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String response) {
                        VToast.showSuccessTip(VerifyCodeActivity.this, "验证码已发送到手机");
                        // The countdown starts only on success, which keeps the button disabled
                        // for the full minute.
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling super keeps the observer's default error handling, and
                        // re-enabling the button lets the user retry at once.
                        super.onError(e);
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    private void onConfirm() {
        final String value = fieldValueEdt.getText().toString();

        // An empty field is rejected locally without calling the server.
        if (TextUtils.isEmpty(value)) {
            VToast.show(this, "请输入验证码");
            return;
        }
        VToast.showLoading(this);
        mUserService.verPhoneCode(fieldValue, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Boolean>() {

                    @Override
                    public void onSuccess(Boolean response) {
                        // Only a true answer moves on; false leaves the user on this screen to try
                        // again.
                        if(response.equals(true)) {
                            EditMobileActivity.show(VerifyCodeActivity.this, value);
                            // Finishing removes this screen, so going back from the edit screen
                            // does not return here.
                            finish();
                        }else {
                            VToast.showFailTip(VerifyCodeActivity.this, "验证码不正确");
                        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks that would otherwise write to the button after the screen
        // is gone, and the null check covers a timer that was never created.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_verify_code;
    }
}
