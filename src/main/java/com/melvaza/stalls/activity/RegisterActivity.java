/*
 * Runs phone-number sign-up: the send-code button opens a captcha popup, and a passed captcha
 * first checks whether the number is already registered before an SMS code is requested. The
 * send-code button is the state shared along that chain. checkMobilePh disables it, and it comes
 * back only when a request fails, when the number already exists, or when the countdown finishes.
 * Registration sends the account, password and code once the agreement checkbox is ticked. Each
 * request runs on the io scheduler, reports on the main thread, and puts its Disposable into the
 * inherited mCompositeDisposable.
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
import android.widget.CheckBox;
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
import com.melvaza.stalls.base.BaseActivity;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds before a code can be requested again; the countdown length is this times 1000, so 60
     * gives 60000 ms.
     */
    private static final int RETRY_INTERVAL = 60;// 验证码重发时间

    @BindView(R.id.btn_show_password)
    ImageButton showPasswordBtn;
    @BindView(R.id.edt_account)
    EditText accountEdt;
    @BindView(R.id.edt_phone_code)
    EditText phoneCodeEdt;
    @BindView(R.id.edt_password)
    EditText passwordEdt;
    @BindView(R.id.btn_send_code)
    Button sendCodeBtn;
    @BindView(R.id.ck_agree)
    CheckBox agreeCk;

    /**
     * Built once in initWidget and reused for every send-code click; its success callback is the
     * only way into checkMobilePh from this screen.
     */
    private CaptchaPopupWindow mCaptchaPopupWindow;

    /**
     * One timer per activity, started only after a code is sent successfully and cancelled in
     * onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    private UserApiService mService;

    public static void show(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        mService = ApiHttpClient.getInstance().getUserService();

        mCaptchaPopupWindow = new CaptchaPopupWindow(this);
        // On a passed captcha, checkMobilePh starts its request first and the popup is dismissed
        // after that.
        mCaptchaPopupWindow.setListener(new CaptchaPopupWindow.OnListener() {

            @Override
            public void success() {
                checkMobilePh();
                mCaptchaPopupWindow.dismiss();
            }
        });

        // Ticks once a second for RETRY_INTERVAL seconds while the send-code button stays
        // disabled.
        mCountDownTimer = new CountDownTimer(RETRY_INTERVAL * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45800 ms left shows 45 seconds.
                String text = millisUntilFinished / 1000 + "秒后重新获取";
                sendCodeBtn.setText(text);
            }

            @Override
            public void onFinish() {
                // After a successful send, this is the only place the button is enabled again, so
                // no second code can be requested before the interval ends.
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("发送验证码");
            }
        };
    }

    @OnClick({R.id.txt_protocol, R.id.txt_privacy_policy, R.id.txt_login, R.id.btn_register, R.id.btn_show_password, R.id.btn_send_code})
    @Override
    public void onClick(View view) {
        // Every click bound by the view binding lands here and is dispatched by view id; other ids
        // fall through and are ignored.
        switch (view.getId()) {
            case R.id.btn_show_password:
                onShowPassword();
                break;

            case R.id.txt_login:
                onLogin();
                break;

            case R.id.btn_send_code:
                onSendCode();
                break;

            case R.id.btn_register:
                onRegister();
                break;

            // Both notice links open a fixed address in WebViewActivity.
            case R.id.txt_protocol:
                WebViewActivity.show(this, "http://m.stalls.example/NoticeView/Notice?id=170");
                break;

            case R.id.txt_privacy_policy:
                WebViewActivity.show(this, "http://m.stalls.example/NoticeView/Notice?id=169");
                break;

            default:
                break;
        }
    }

    // 切换登录
    private void onLogin() {
        // Returns to the screen below this one instead of starting a new login screen.
        finish();
    }

    // 显示隐藏密码
    private void onShowPassword() {
        // Only the exact visible-password type counts as shown; any other input type is switched
        // to visible on the next tap.
        if (passwordEdt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            showPasswordBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_sigin_password_hide));
            passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            showPasswordBtn.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_sigin_password_show));
            passwordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the current
        // text; the instanceof check guards the cast.
        CharSequence text = passwordEdt.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    private void onSendCode() {
        // Only the length is checked, so any 11-character text passes. The empty check is already
        // covered by the length test.
        String phone = accountEdt.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            VToast.show(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
            return;
        }
        VDevice.closeKeyboard(accountEdt);
        // Each send-code attempt resets the captcha and then shows it over the decor view; no
        // request is made until its success callback runs.
        mCaptchaPopupWindow.resetCaptcha();
        mCaptchaPopupWindow.showPopupWindow(getWindow().getDecorView());
    }

    /**
     * Reads the phone field at callback time, so text edited while the captcha was open is what
     * gets checked.
     */
    public void checkMobilePh() {
        String phone = accountEdt.getText().toString();
        // Disabled up front so no further send-code click can start another check while this one
        // runs; onSuccess and onError decide when it comes back.
        sendCodeBtn.setEnabled(false);
        // The request runs on the io scheduler and the callbacks run on the main thread, where the
        // button is touched.
        mService.isExistMobilePh(phone)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new DefaultObserver<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Kept in the inherited container with the other subscriptions of this activity.
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(Boolean isExist) {
                // sendCode keeps the button off until its request fails or its countdown ends.
                if (isExist) {
                    sendCodeBtn.setEnabled(true);
                    showTipDialog();
                } else
                    sendCode();

            }

            @Override
            public void onError(Throwable e) {
                // Default error handling runs first, then the button is enabled again so the user
                // can retry.
                super.onError(e);
                sendCodeBtn.setEnabled(true);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Shown when the number is already registered. The second action opens LoginActivity and
     * finishes this screen, so it does not stay below the login screen.
     */
    private void showTipDialog() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("该手机号码已经注册果品账号")
                .setSkinManager(QMUISkinManager.defaultInstance(VApp.getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "立即登录", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        LoginActivity.showTop(RegisterActivity.this);

                        RegisterActivity.this.finish();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    // 发送验证码短信
    private void sendCode() {
        // Read again from the field rather than passed in by checkMobilePh.
        String phone = accountEdt.getText().toString();

        // The request carries the MD5 of "mobileph=" plus the phone and a fixed suffix, sent as
        // the second argument of sendPhoneCode; a different phone gives a different hash.
        String sign = "mobileph=" + phone + "YOUR_SIGN_SALT";
        String md5 = HashUtil.getMD5(sign);
        // Already disabled by checkMobilePh and set again here, so the button stays off for the
        // whole send.
        sendCodeBtn.setEnabled(false);

        mService.sendPhoneCode(phone, md5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String str) {
                        // The countdown starts only in onSuccess, which keeps the button disabled
                        // for the full interval after a code has gone out.
                        VToast.showSuccessTip(RegisterActivity.this, "验证码已发送到手机");
                        // 开始计时
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed send enables the button again without starting the countdown.
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void onRegister() {
        // Nothing is sent until the agreement checkbox is ticked; this dialog only explains and
        // closes.
        if (!agreeCk.isChecked()) {
            new QMUIDialog.MessageDialogBuilder(this)
                    .setMessage("请先阅读并同意《用户协议》和《隐私政策》")
                    .setSkinManager(QMUISkinManager.defaultInstance(VApp.getContext()))
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .create(R.style.QMUI_Dialog).show();
            return;
        }

        // None of these fields is validated here; empty values go to the request as they are.
        String account = accountEdt.getText().toString();
        String code = phoneCodeEdt.getText().toString();
        String password = passwordEdt.getText().toString();

        VToast.showLoading(this);
        // The arguments go as account, password, then code, which differs from the order they are
        // read above. There is no onError override, so failures go to DefaultObserver's own
        // handling, and the loading shown above is hidden in onFinish.
        mService.registerWs(account, password, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String str) {
                        // The activity finishes only when the success tip runs its callback.
                        VToast.showSuccessTip(RegisterActivity.this, "注册成功", new Runnable() {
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
        // Cancelled here so the timer stops updating this activity's button after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

    }
}
