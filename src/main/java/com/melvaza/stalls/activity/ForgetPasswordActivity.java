/*
 * Drives a password reset by phone. The user enters a number and passes a captcha popup. The
 * server is then asked whether the number is registered, and a code is sent only if it is. Finally
 * the code and new password are submitted. Control runs from onSendCode to the popup, then through
 * its success listener to checkMobilePh and on to sendCode, which starts a 60-second countdown on
 * the send button. The send button's enabled state is the gate shared by all these steps. Each
 * request's subscription goes into mCompositeDisposable, and onDestroy cancels the countdown.
 */
package com.melvaza.stalls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.VApp;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.ui.CaptchaPopupWindow;
import com.melvaza.stalls.util.HashUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * These views are assigned by the binding class when the activity binds, and set back to null
     * when it unbinds.
     */
    @BindView(R.id.edt_account) EditText accountEdt;
    @BindView(R.id.edt_phone_code) EditText phoneCodeEdt;
    @BindView(R.id.edt_password) EditText passwordEdt;
    @BindView(R.id.btn_show_password) ImageButton showPasswordBtn;
    @BindView(R.id.btn_send_code) Button sendCodeBtn;
    /**
     * Built once in initWidget and started only after a code is sent successfully, so the send
     * button stays disabled until it finishes.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Countdown length in seconds; times 1000 gives the timer's 60000 ms total, with one tick per
     * second.
     */
    private static final int RETRY_INTERVAL = 60;

    /**
     * Every request on this screen goes through this service, taken from the shared ApiHttpClient
     * in initWidget.
     */
    private UserApiService mService;
    private CaptchaPopupWindow mCaptchaPopupWindow;


    /**
     * Starts the activity from the caller's context with no extras.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.onlyShowBottomDivider(0,0,0,0);
        mService = ApiHttpClient.getInstance().getUserService();

        // The popup is created once and reused; its success callback is the only route from the
        // send button to checkMobilePh.
        mCaptchaPopupWindow = new CaptchaPopupWindow(this);
        mCaptchaPopupWindow.setListener(new CaptchaPopupWindow.OnListener() {
            @Override
            public void success() {
                checkMobilePh();
                mCaptchaPopupWindow.dismiss();
            }
        });

        // Integer division truncates the remaining time, so a tick at 59400 ms shows 59.
        mCountDownTimer = new CountDownTimer(RETRY_INTERVAL * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String text = millisUntilFinished/1000 + "秒后重新获取";
                sendCodeBtn.setText(text);
            }
            @Override
            public void onFinish() {
                // Finishing the countdown is the only point that re-enables the button after a
                // successful send.
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("发送验证码");
            }
        };
    }

    // 判断账号是否已注册
    public void checkMobilePh() {
        // The number is read again here rather than passed in, so the request uses whatever the
        // field holds when the captcha succeeds.
        String phone = accountEdt.getText().toString();
        // Disabled before the lookup starts so repeated taps cannot start a second request while
        // this one is pending.
        sendCodeBtn.setEnabled(false);
        mService.isExistMobilePh(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added to the screen's composite so this request can be disposed together
                        // with the others.
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Boolean isExist) {
                        // sendCode keeps the button off until its request fails or its countdown
                        // ends.
                        if (isExist) {
                            sendCode();
                        }else{
                            // An unregistered number gets no countdown, so the button comes back
                            // at once while the dialog offers registration.
                            sendCodeBtn.setEnabled(true);
                            showTipDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed lookup re-enables the button so the user can try again.
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * The cancel action only closes the dialog. The register action opens registration and
     * finishes this activity, so going back does not return here.
     */
    private void showTipDialog(){
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("该手机号码尚未注册果品账号")
                .setSkinManager(QMUISkinManager.defaultInstance(VApp.getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "立即注册", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        RegisterActivity.show(ForgetPasswordActivity.this);
                        finish();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void sendCode() {
        String phone = accountEdt.getText().toString();
        // The request is signed with the MD5 of "mobileph=" plus the number plus a fixed suffix.
        // The number must be exactly the one sent, or the signature will not match.
        String mixKey = "mobileph=" + phone + "SIGN_SALT_PLACEHOLDER";
        mixKey = HashUtil.getMD5(mixKey);
        sendCodeBtn.setEnabled(false);
        mService.sendPhoneCode(phone, mixKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        VToast.showSuccessTip(ForgetPasswordActivity.this, "验证码已发送到手机");
                        // The countdown starts only on success, and its onFinish is what
                        // re-enables the button.
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed send re-enables the button straight away, with no countdown.
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }
    /**
     * All three buttons land here, through the debouncing listeners set up by the binding class.
     */
    @OnClick({R.id.btn_confirm, R.id.btn_send_code, R.id.btn_show_password})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_code:
                onSendCode();
                break;
            case R.id.btn_confirm:
                onConfirm();
                break;
            case R.id.btn_show_password:
                onShowPassword();
                break;
        }
    }

    private void onShowPassword() {
        // Only the exact visible-password type switches back to hidden; any other type, including
        // the initial one, switches to visible. Changing the input type can move the cursor, which
        // is why the caret is moved to the end below.
        if (passwordEdt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            showPasswordBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_sigin_password_hide));
            passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            showPasswordBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_sigin_password_show));
            passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        //设置光标到最后
        CharSequence text = passwordEdt.getText();
        // An EditText's text is an Editable, which is Spannable, so this branch normally runs.
        if (text instanceof Spannable){
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
    }

    private void onSendCode() {
        String phone = accountEdt.getText().toString();
        // Only the length is checked: an empty field or 10 characters is rejected, and the
        // characters themselves are not inspected here.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            VToast.show(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
            return;
        }
        VDevice.closeKeyboard(accountEdt);
        // The captcha is reset before every showing so that a previous solution is not shown
        // again.
        mCaptchaPopupWindow.resetCaptcha();
        mCaptchaPopupWindow.showPopupWindow(getWindow().getDecorView());
    }

    private void onConfirm() {
        String account = accountEdt.getText().toString();
        String vcode = phoneCodeEdt.getText().toString();
        String password = passwordEdt.getText().toString();
        // The loading indicator shown here is hidden in onFinish below.
        VToast.showLoading(this);
        mService.resetPwd(account, vcode, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // finish runs from the tip's callback, so the screen closes only after the
                        // success tip.
                        VToast.showSuccessTip(ForgetPasswordActivity.this, "重置密码成功", new Runnable() {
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
        // Cancelling stops pending ticks from updating the send button after the activity is
        // destroyed.
        mCountDownTimer.cancel();
    }
}
