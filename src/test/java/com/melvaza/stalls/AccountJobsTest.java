/*
 * Robolectric tests that drive the account screens end to end: first-run agreement, registration,
 * sign-in, password reset, the My tab's pages, profile edits, sign-out, account cancellation, a
 * lost session and the crash screen. The activities run against the inherited backend, which the
 * tests also query for SMS codes and its base URL. Several tests call ApiHttpClient directly to
 * set up or check server state. The helpers at the bottom carry the UI work: settle idles the main
 * looper in 100 ms steps until a condition holds, shown finds a view by exact text in the newest
 * window, and click climbs to a clickable ancestor, clicks and idles.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huantansheng.easyphotos.ui.SelectHelperFragment;
import androidx.fragment.app.Fragment;

import com.luozm.captcha.Captcha;
import com.melvaza.stalls.activity.AboutActivity;
import com.melvaza.stalls.activity.CancelAccountActivity;
import com.melvaza.stalls.activity.EditTextActivity;
import com.melvaza.stalls.activity.ForgetPasswordActivity;
import com.melvaza.stalls.activity.LoginActivity;
import com.melvaza.stalls.activity.PrivacySettingActivity;
import com.melvaza.stalls.activity.RegisterActivity;
import com.melvaza.stalls.activity.ResetPasswordActivity;
import com.melvaza.stalls.activity.ShopEmptyActivity;
import com.melvaza.stalls.activity.ShopListActivity;
import com.melvaza.stalls.activity.UserInfoActivity;
import com.melvaza.stalls.activity.WebViewActivity;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.fragment.tab.MyFragment;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public class AccountJobsTest extends AppTestBase {

    // ------------------------------------------------------------------ first run, register, sign in

    @Test
    public void firstRunAgreementLinksOpenPagesAndAgreeingIsRemembered() {
        // Unlike openLogin, this does not call setShowProtocol(true) first, so the agreement
        // window with its links is expected to appear.
        LoginActivity login = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(() -> shown("同意") != null);
        TextView protocol = topWindow().findViewById(R.id.txt_protocol);
        // The protocol text carries its two links as ClickableSpans; calling onClick on a span
        // acts like a tap on the linked words.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(protocol);
        assertEquals("http://m.stalls-app.example/NoticeView/Notice?id=170",
                startNext(login, WebViewActivity.class).getIntent().getStringExtra("url"));
        links[1].onClick(protocol);
        assertTrue(startNext(login, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("id=169"));
        // The window count is taken first so that settle can wait for the agreement window to
        // close after the button is clicked.
        int before = windows().size();
        click(shown("同意"));
        settle(() -> windows().size() < before);
        // Agreeing is stored in AppCache and leaves the login screen open rather than finishing
        // it.
        assertTrue(AppCache.getInstance().isShowProtocol());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerThenSignInGoesToEmptyShopScreen() {
        String phone = newPhone();
        RegisterActivity register = openRegister();
        click(register.findViewById(R.id.txt_privacy_policy));
        assertTrue(startNext(register, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("id=169"));
        type(register, R.id.edt_account, phone);
        click(register.findViewById(R.id.btn_send_code));
        passCaptcha();
        // The backend records each SMS code it sends, so the test reads the code from there
        // instead of from a message.
        settle(() -> backend.lastSmsCode(phone) != null);
        // The button stays off while it counts down.
        settle(() -> text(register, R.id.btn_send_code).endsWith("秒后重新获取"));
        // The text check and the disabled state together show the countdown has started.
        assertFalse(register.findViewById(R.id.btn_send_code).isEnabled());
        type(register, R.id.edt_phone_code, backend.lastSmsCode(phone));
        type(register, R.id.edt_password, PASSWORD);
        click(register.findViewById(R.id.btn_register));
        // Registering before ticking the agreement box brings up a dialog. The dialog is dismissed
        // and the box ticked before registering again.
        assertNotNull(shown("请先阅读并同意《用户协议》和《隐私政策》"));
        click(shown("确定"));
        click(register.findViewById(R.id.ck_agree));
        click(register.findViewById(R.id.btn_register));
        settle(register::isFinishing);

        LoginActivity login = openLogin();
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        settle(login::isFinishing);
        // An account with no shop is sent to ShopEmptyActivity, and the phone is kept in AppCache
        // as the last login user.
        startNext(login, ShopEmptyActivity.class);
        assertEquals(phone, AppCache.getInstance().getLastLoginUser());
    }

    @Test
    public void registeringAnExistingPhoneOffersToSignIn() {
        String phone = register();
        RegisterActivity register = openRegister();
        // A seven-digit number fails the phone check on the screen itself, with a toast and no
        // captcha.
        type(register, R.id.edt_account, "1380013");
        click(register.findViewById(R.id.btn_send_code));
        assertEquals("请输入正确的手机号码", latestToast());
        type(register, R.id.edt_account, phone);
        click(register.findViewById(R.id.btn_send_code));
        passCaptcha();
        // An already registered number brings up a dialog offering sign-in; its button finishes
        // the register screen and opens login.
        settle(() -> shown("立即登录") != null);
        assertNotNull(shown("该手机号码已经注册果品账号"));
        click(shown("立即登录"));
        settle(register::isFinishing);
        startNext(register, LoginActivity.class);
    }

    @Test
    public void signInWithSeveralShopsChoosesOneAndOpensMain() {
        String phone = register();
        // loginInWs opens an API session so that two shops can be created for this user; the login
        // screen later lists both.
        ApiHttpClient.getInstance().getUserService().loginInWs(phone, PASSWORD).blockingFirst();
        // Suffixing each name with the phone's tail from index 7 makes the names differ per phone.
        ApiHttpClient.getInstance().getShopService().createShop("甲" + phone.substring(7)).blockingFirst();
        ApiHttpClient.getInstance().getShopService().createShop("乙" + phone.substring(7)).blockingFirst();

        LoginActivity login = openLogin();
        // An empty account field and then an empty password field are each refused with a toast
        // before any request is sent.
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入手机号", latestToast());
        type(login, R.id.edt_account, phone);
        click(login.findViewById(R.id.btn_login));
        assertEquals("请输入密码", latestToast());
        type(login, R.id.edt_password, "wrong");
        click(login.findViewById(R.id.btn_login));
        // A wrong password needs the server's reply, so the test waits for that toast and checks
        // that the screen stays open.
        settle(() -> ShadowToast.showedToast("账号或密码错误"));
        assertFalse(login.isFinishing());

        type(login, R.id.edt_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        settle(login::isFinishing);
        ShopListActivity list = startNext(login, ShopListActivity.class);
        Rows rows = new Rows(list);
        settle(() -> rows.count() == 2);
        // Row 1 is the second shop; tapping it makes that shop the login shop, as the last
        // assertion checks.
        rows.click(1);
        settle(list::isFinishing);
        startNext(list, MainActivity.class);
        assertEquals("乙" + phone.substring(7), AccountHelper.getLoginShop().getShopName());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCodeAndUnknownPhoneIsOfferedRegistration() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
        type(forget, R.id.edt_account, newPhone());
        click(forget.findViewById(R.id.btn_send_code));
        // An unregistered number gets an offer to register instead of a code; accepting it moves
        // to RegisterActivity.
        passCaptcha();
        settle(() -> shown("立即注册") != null);
        click(shown("立即注册"));
        settle(forget::isFinishing);
        startNext(forget, RegisterActivity.class);

        String phone = register();
        forget = start(ForgetPasswordActivity.class, new Intent());
        type(forget, R.id.edt_account, phone);
        click(forget.findViewById(R.id.btn_send_code));
        // The code held before the request lets settle wait for a newly sent one instead of
        // accepting the code left over from registration.
        String oldCode = backend.lastSmsCode(phone);
        passCaptcha();
        settle(() -> !oldCode.equals(backend.lastSmsCode(phone)));
        // forget is reassigned above and so can't be captured by a lambda; this final copy can.
        ForgetPasswordActivity screen = forget;
        settle(() -> text(screen, R.id.btn_send_code).endsWith("秒后重新获取"));
        assertFalse(screen.findViewById(R.id.btn_send_code).isEnabled());
        type(forget, R.id.edt_phone_code, backend.lastSmsCode(phone));
        type(forget, R.id.edt_password, "newpass9");
        click(forget.findViewById(R.id.btn_confirm));
        settle(screen::isFinishing);
        // The new password is checked by signing in through the API, which only gives user info on
        // success.
        assertNotNull(ApiHttpClient.getInstance().getUserService().loginInWs(phone, "newpass9").blockingFirst().getUserInfo());
    }

    // ------------------------------------------------------------------ my tab

    @Test
    public void myTabShowsProfileAndOpensItsPages() {
        AccountModel account = signInWithShop(false);
        MainActivity main = openMyTab();
        String shop = account.getLoginShop().getShopName();
        // The shop name and role label fill in after requests return, so the test waits for both
        // before reading the other fields at once.
        settle(() -> shop.equals(text(my(main), R.id.txt_shop_name)) && "高级管理员".equals(text(my(main), R.id.txt_role_name)));
        assertEquals(account.getLoginUser().getMobilePh(), text(my(main), R.id.txt_mobile_ph));
        assertEquals(account.getLoginUser().getUserName(), text(my(main), R.id.txt_user_name));

        click(main.findViewById(R.id.btn_switch));
        ShopListActivity list = startNext(main, ShopListActivity.class);
        // The switch button opens the shop list, which shows the one shop this account has.
        settle(() -> new Rows(list).count() == 1);
        click(main.findViewById(R.id.cell_protocol));
        assertTrue(startNext(main, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("id=170"));
        click(main.findViewById(R.id.cell_privacy_policy));
        assertTrue(startNext(main, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("id=169"));
        click(main.findViewById(R.id.cell_about_us));
        // The about page shows version 1.0, the same version that the update check reports below.
        assertEquals("版本 1.0", text(startNext(main, AboutActivity.class), R.id.txt_version));
    }

    @Test
    public void checkForUpdateTellsWhetherANewerVersionExists() throws Exception {
        signInWithShop(false);
        MainActivity main = openMyTab();
        click(main.findViewById(R.id.cell_check_update));
        // Before anything is published, the check reports the current version, 1.0.
        settle(() -> ShadowToast.showedToast("当前已是最新版本 1.0"));

        // An operator publishes a release through the backend's operator path.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "operator/publishVersion?versionCode=2&versionName=1.1").build()).execute().close();
        click(main.findViewById(R.id.cell_check_update));
        // After versionCode 2 is published, the same cell reports the newer version name, 1.1.
        settle(() -> ShadowToast.showedToast("发现新版本 1.1"));
    }

    @Test
    public void privacySettingsShowAndRequestPermissions() {
        signInWithShop(false);
        MainActivity main = openMyTab();
        click(main.findViewById(R.id.cell_privacy_setting));
        PrivacySettingActivity privacy = startNext(main, PrivacySettingActivity.class);
        // Camera starts out shown as not granted; tapping its cell must request exactly CAMERA.
        assertEquals("未授权", text(privacy, R.id.txt_allow_camera));
        click(privacy.findViewById(R.id.cell_allow_camera));
        ShadowActivity.PermissionsRequest asked = shadowOf(privacy).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Granting on the application shadow before feeding the result keeps the screen's own
        // permission check in line with that result.
        shadowOf(privacy.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        privacy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("已允许", text(privacy, R.id.txt_allow_camera));
        // Only CAMERA was granted, so storage still shows as not granted.
        assertEquals("未授权", text(privacy, R.id.txt_allow_storage));
    }

    @Test
    public void nicknameChangeIsStoredAndShownOnMyTab() {
        signInWithShop(false);
        MainActivity main = openMyTab();
        UserInfoActivity info = openUserInfo(main);
        click(info.findViewById(R.id.cell_nickname));
        EditTextActivity edit = startNext(info, EditTextActivity.class);
        // A lone space is refused with the same toast as empty input, and the editor stays open.
        type(edit, R.id.edt_field_value, " ");
        click(edit.findViewById(R.id.topbar_btn_right));
        assertEquals("请输入内容", latestToast());
        type(edit, R.id.edt_field_value, "老王水果");
        click(edit.findViewById(R.id.topbar_btn_right));
        assertTrue(edit.isFinishing());
        // receiveResult hands the editor's result code and intent back to UserInfoActivity, which
        // then updates both screens.
        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        settle(() -> "老王水果".equals(text(my(main), R.id.txt_user_name)));
        assertEquals("老王水果", text(info, R.id.txt_nickname));
    }

    @Test
    public void avatarFromCameraIsUploadedAndSaved() throws Exception {
        signInWithShop(false);
        UserInfoActivity info = openUserInfo(openMyTab());
        click(info.findViewById(R.id.cell_avatar));
        settle(() -> shown("拍照") != null);
        // Choosing the camera option and then confirming the next dialog leads to a permission
        // request.
        click(shown("拍照"));
        settle(() -> shown("OK") != null);
        click(shown("OK"));
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        shadowOf(info.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result answers with three grants, matching the permissions this flow asks for.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The picker's helper fragment holds the capture file that the camera intent is meant to
        // fill.
        SelectHelperFragment camera = (SelectHelperFragment) info.getSupportFragmentManager().findFragmentByTag(SelectHelperFragment.TAG);
        Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A small red JPEG is written into that file, so the upload sends a real image.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(camera.getCaptureFile())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        settle(() -> ShadowToast.showedToast("头像更新成功"));
        String url = ApiHttpClient.getInstance().getUserService().getUserInfo().blockingFirst().getImgUrl();
        // The saved avatar URL points under the backend's files path, which shows the upload
        // reached it and was stored.
        assertTrue(url, url.startsWith(backend.baseUrl() + "files/"));
    }

    @Test
    public void uploadThatCannotReachTheServerEndsItsLoadingAndSaysSo() throws Exception {
        // The network is down: the API's address is a loopback port that nothing listens on.
        int closed;
        // Binding port 0 takes a free port; closing the socket right away leaves nothing listening
        // there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Constants.LOGIC_API_URL = "http://127.0.0.1:" + closed + "/";
        // ApiHttpClient keeps its instance in the static mInstance. Clearing it by reflection lets
        // init run again with the changed LOGIC_API_URL.
        Field client = ApiHttpClient.class.getDeclaredField("mInstance");
        client.setAccessible(true);
        client.set(null, null);
        ApiHttpClient.init(RuntimeEnvironment.getApplication());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.jpg");
        // The file only has to exist; the request never reaches a server.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<String> calls = new ArrayList<>();
        ApiHttpClient.getInstance().uploadFile(photo.getPath(), new IView<SignWithFileModel>() {
            public void showLoading() { calls.add("showLoading"); }
            public void hideLoading() { calls.add("hideLoading"); }
            public void onSubscribe(Disposable d) { }
            public void onError(Throwable e) { calls.add("onError"); }
            public void onResponse(SignWithFileModel model) { calls.add("onResponse"); }
        });
        settle(() -> calls.contains("onError"));
        // The exact order shows that loading ends before onError and that onResponse never runs.
        assertEquals("[showLoading, hideLoading, onError]", calls.toString());
    }

    @Test
    public void passwordChangeChecksFieldsAndOldPassword() {
        AccountModel account = signInWithShop(false);
        UserInfoActivity info = openUserInfo(openMyTab());
        click(info.findViewById(R.id.cell_reset_password));
        ResetPasswordActivity reset = startNext(info, ResetPasswordActivity.class);
        type(reset, R.id.edt_old_password, "nope");
        type(reset, R.id.edt_new_password, "fresh22");
        type(reset, R.id.edt_confirm_password, "fresh23");
        // Mismatched new and confirm fields are caught on the screen first, before the wrong old
        // password is sent.
        click(reset.findViewById(R.id.btn_confirm));
        assertEquals("新密码与确认密码不一致", latestToast());
        type(reset, R.id.edt_confirm_password, "fresh22");
        click(reset.findViewById(R.id.btn_confirm));
        // With the fields matching, the request goes out and the server rejects the old password.
        settle(() -> ShadowToast.showedToast("原密码错误"));
        type(reset, R.id.edt_old_password, PASSWORD);
        click(reset.findViewById(R.id.btn_confirm));
        // Only the correct old password lets the screen finish; the API sign-in below then proves
        // the change was stored.
        settle(reset::isFinishing);
        assertNotNull(ApiHttpClient.getInstance().getUserService()
                .loginInWs(account.getLoginUser().getMobilePh(), "fresh22").blockingFirst().getUserInfo());
    }

    @Test
    public void signOutEndsSessionAndShowsLogin() {
        signInWithShop(false);
        MainActivity main = openMyTab();
        UserInfoActivity info = openUserInfo(main);
        click(info.findViewById(R.id.btn_logout));
        click(shown("确定"));
        // Confirming sign-out starts the next activity once the request returns, so the test waits
        // for that start.
        settle(() -> shadowOf(info).peekNextStartedActivity() != null);
        startNext(info, LoginActivity.class);
        assertFalse(AccountHelper.isLogin());
        assertTrue(main.isFinishing());
        // After sign-out the server answers the app client's user info call with 401.
        assertEquals(401, statusOf(() -> ApiHttpClient.getInstance().getUserService().getUserInfo().blockingFirst()));
    }

    @Test
    public void cancelledAccountCannotSignInAgain() {
        AccountModel account = signInWithShop(false);
        UserInfoActivity info = openUserInfo(openMyTab());
        click(info.findViewById(R.id.cell_cancel_account));
        CancelAccountActivity cancel = startNext(info, CancelAccountActivity.class);
        click(cancel.findViewById(R.id.btn_cancel_account));
        click(shown("确定"));
        // Confirming the cancellation starts login once the request returns.
        settle(() -> shadowOf(cancel).peekNextStartedActivity() != null);
        LoginActivity login = startNext(cancel, LoginActivity.class);
        type(login, R.id.edt_account, account.getLoginUser().getMobilePh());
        type(login, R.id.edt_password, PASSWORD);
        click(login.findViewById(R.id.btn_login));
        // The cancelled account's credentials fail with the same toast as a wrong password.
        settle(() -> ShadowToast.showedToast("账号或密码错误"));
    }

    @Test
    public void lostSessionSignsOutToLogin() {
        signInWithShop(false);
        MainActivity main = openMyTab();
        waitForReplies();
        // The session ends on the server while the app still holds its cookie.
        ApiHttpClient.getInstance().getUserService().loginOut().blockingFirst();
        click(main.findViewById(R.id.cell_user));
        UserInfoActivity info = startNext(main, UserInfoActivity.class);
        // The next request from the app is rejected; the app shows a toast and starts login, and
        // both are awaited together.
        settle(() -> ShadowToast.showedToast("登录状态失效，请重新登录") && shadowOf(info).peekNextStartedActivity() != null);
        startNext(info, LoginActivity.class);
        assertFalse(AccountHelper.isLogin());
        // Losing the session clears the login and finishes the main screen as well as the user
        // info screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void crashScreenShowsTraceAndRestartsTheApp() {
        ErrorActivity.show(RuntimeEnvironment.getApplication(), "java.lang.IllegalStateException: boom\n\tat Foo.bar(Foo.java:1)");
        ErrorActivity error = startNext(new Activity(), ErrorActivity.class);
        // The trace passed to show appears on the crash screen as given.
        assertTrue(text(error, R.id.txt_crash_info).startsWith("java.lang.IllegalStateException: boom"));
        click(error.findViewById(R.id.btn_restart));
        assertTrue(error.isFinishing());
        // Restart finishes the crash screen and opens login.
        startNext(error, LoginActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    private static MainActivity openMyTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Waits until the main screen's cell_user view exists, then selects tab 1, which the tests
        // read through my().
        settle(() -> main.findViewById(R.id.cell_user) != null);
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(1);
        return main;
    }

    private static UserInfoActivity openUserInfo(MainActivity main) {
        click(main.findViewById(R.id.cell_user));
        UserInfoActivity info = startNext(main, UserInfoActivity.class);
        // A non-empty nickname shows that the user info has loaded.
        settle(() -> !text(info, R.id.txt_nickname).isEmpty());
        return info;
    }

    /** The My tab's own view inside the main screen. */
    private static View my(MainActivity main) {
        // The main screen's first fragment holds the tabs as child fragments; the one that is a
        // MyFragment owns the My tab's views.
        for (Fragment tab : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (tab instanceof MyFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no My tab");
    }

    /** The HTTP status the backend answers a call of the app's client with (401: not signed in). */
    private static int statusOf(Runnable call) {
        try {
            call.run();
            // A call that returns normally counts as 200; an exception other than HttpException
            // passes through to the test.
            return 200;
        } catch (HttpException e) {
            return e.code();
        }
    }


    private static LoginActivity openLogin() {
        // Marks the agreement as already shown, so login opens without the first-run window.
        AppCache.getInstance().setShowProtocol(true);
        return start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static RegisterActivity openRegister() {
        LoginActivity login = openLogin();
        // The register link on the login screen opens RegisterActivity, the way a user gets there.
        click(login.findViewById(R.id.txt_register));
        return startNext(login, RegisterActivity.class);
    }

    /** Slides the captcha's block onto its gap, as a person sees it in the picture. */
    private static void passCaptcha() {
        // The captcha appears in a window above the activity, so it is searched from topWindow.
        settle(() -> find(topWindow(), Captcha.class) != null);
        Captcha captcha = find(topWindow(), Captcha.class);
        SeekBar bar = captcha.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener slide = shadowOf(bar).getOnSeekBarChangeListener();
        slide.onStartTrackingTouch(bar);
        // The captcha's private mTargetProgress is read by reflection and set on the bar between
        // the start and stop tracking calls, the way a drag would.
        bar.setProgress((Integer) read(captcha, "mTargetProgress"));
        slide.onStopTrackingTouch(bar);
    }

    /** Runs the main looper, letting time pass for delayed posts, until the condition holds. */
    static void settle(BooleanSupplier condition) {
        waitUntil(() -> {
            // Each round moves the clock 100 ms, so postDelayed work such as countdown ticks can
            // run before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The view showing exactly this text in the newest window that has one. */
    static View shown(String text) {
        List<View> windows = windows();
        // Windows are searched newest first, so text in a dialog wins over the same text on the
        // screen beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(View view) {
        // A text view inside a button or row is often not clickable itself; climbing to the first
        // clickable ancestor reaches the handler, or stops at the root.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs whatever the click posted, so the caller sees its effects at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Searches depth-first, checking a parent before its children, and returns the first match
        // or null.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static Object read(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of forcing callers to handle a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The rows of a list screen's RecyclerView, tapped like a person taps a row. */
    static class Rows {
        private final androidx.recyclerview.widget.RecyclerView list;

        Rows(Activity activity) {
            // Takes the first RecyclerView found in the activity's decor view.
            list = find(activity.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
        }

        int count() {
            // Stays 0 until an adapter is set, so settle can poll it before the data arrives.
            return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        }

        void click(int position) {
            // Rows have no view holders until the list is laid out, so it is measured and laid out
            // at 1080 by 1920 before the position is looked up.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            AccountJobsTest.click(list.findViewHolderForAdapterPosition(position).itemView);
        }
    }
}
