/*
 * Serves as the login screen and the app's entry point. initData shows the protocol popup when it
 * has not been accepted yet; otherwise it goes to checkLogin, which skips straight to the main
 * screen for a user who already has a shop. onLogin sends the trimmed account and the password. On
 * success onLoginSuccess stores the user on the cached account and remembers the account name. It
 * then sends the user to the shop list or the empty-shop screen and closes this one. The register
 * and forgot-password links open their own screens above it.
 */
package com.melvaza.stalls.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.AppCache;
import com.melvaza.stalls.MainActivity;
import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.base.BaseActivity;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.LoginRtnModel;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.ui.ProtocolPopupWindow;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 登录（启动页）：首次启动先同意协议；已登录且选了店铺直接进入主页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.edt_account)
    EditText accountEdt;
    @BindView(R.id.edt_password)
    EditText passwordEdt;
    @BindView(R.id.btn_login)
    Button loginBtn;

    /**
     * Created only when the protocol has not been accepted; accepting sets the flag that sends
     * later starts to checkLogin.
     */
    private ProtocolPopupWindow mProtocolPopupWindow;

    private UserApiService mService;

    /**
     * Opens the login screen as the only screen of a new task (logout, "立即登录").
     */
    public static void showTop(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mService = ApiHttpClient.getInstance().getUserService();

        // Prefills the account saved by the last successful login.
        accountEdt.setText(AppCache.getInstance().getLastLoginUser());
    }

    @Override
    protected void initData() {
        super.initData();
        // A false flag means the protocol has not been accepted yet.
        if (!AppCache.getInstance().isShowProtocol()) {
            showProtocol();
        } else {
            checkLogin();
        }
    }

    /**
     * 首次启动的用户协议与隐私政策
     */
    private void showProtocol() {
        mProtocolPopupWindow = new ProtocolPopupWindow(this);
        mProtocolPopupWindow.setOnClickListener(new ProtocolPopupWindow.OnClickListener() {
            @Override
            public void onAgree() {
                mProtocolPopupWindow.dismiss();
                AppCache.getInstance().setShowProtocol(true);
                checkLogin();
            }

            @Override
            public void onRefuse() {
                mProtocolPopupWindow.dismiss();
                // Refusing never sets the flag, so the popup returns on the next start.
                finish();
                AccountHelper.exit();
            }
        });
        // The popup needs the window attached, so it is shown once the decor view is laid out.
        final View decorView = getWindow().getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // The screen may be finishing by the time the posted run happens; the popup is
                // then not shown over it.
                if (!isFinishing()) {
                    mProtocolPopupWindow.showPopupWindow(decorView);
                }
            }
        });
    }

    /**
     * A signed-in user with a current shop goes straight to the main screen.
     */
    private void checkLogin() {
        // Without a signed-in shop the screen stays up for a manual login.
        if (AccountHelper.isLoginShop()) {
            MainActivity.show(this);
            // Finished so back from the main screen does not return to login.
            finish();
        }
    }

    @OnClick({R.id.btn_login, R.id.txt_register, R.id.txt_forget_password})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                onLogin();
                break;
            case R.id.txt_register:
                RegisterActivity.show(this);
                break;
            case R.id.txt_forget_password:
                ForgetPasswordActivity.show(this);
                break;
            default:
                break;
        }
    }

    private void onLogin() {
        // The account is trimmed, but the password is sent exactly as typed, spaces included.
        final String account = accountEdt.getText().toString().trim();
        String password = passwordEdt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            VToast.show(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            VToast.show(this, "请输入密码");
            return;
        }

        // The button stays disabled until onFinish, so one request at a time is sent.
        loginBtn.setEnabled(false);
        VToast.showLoading(this);
        mService.loginInWs(account, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<LoginRtnModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(LoginRtnModel model) {
                        onLoginSuccess(account, model);
                    }

                    @Override
                    public void onFinish() {
                        loginBtn.setEnabled(true);
                        VToast.hideLoading();
                    }
                });
    }

    /**
     * The cookie is already on the cached account (set by ApiHttpClient's interceptor); the user is
     * added and the shop is chosen next.
     */
    private void onLoginSuccess(String account, LoginRtnModel model) {
        AccountModel user = AccountHelper.getUser();
        // The shop left from an earlier session is cleared before the account is saved.
        user.setLoginUser(model.getUserInfo());
        user.setLoginShop(null);
        AccountHelper.login(user);
        // Saved only after a successful login, so a failed attempt does not change the prefilled
        // name.
        AppCache.getInstance().setLastLoginUser(account);

        List<ShopInfoModel> shops = model.getShopList();
        // A null or an empty shop list both lead to the empty-shop screen.
        if (shops == null || shops.isEmpty()) {
            ShopEmptyActivity.show(this);
        } else {
            ShopListActivity.show(this, shops);
        }
        // Finished in either case, so login is not left under the shop screens.
        finish();
    }
}
