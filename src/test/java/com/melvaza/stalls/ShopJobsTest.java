/*
 * End-to-end Robolectric tests of the shop flows: signing in and creating a shop, switching shops
 * from a filtered list, editing shop fields, the logo and the contact phone, identity
 * verification, and staff. Each test drives real activities by tapping views and typing into
 * fields. Where a screen asks for a result, the test hands the result back itself. It then checks
 * both the screen text and what the shop service returns. The helpers share the main looper: tap
 * idles it around each click so posted work runs. await reports the latest toast and top window
 * when a wait times out.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melvaza.stalls.activity.EditMobileActivity;
import com.melvaza.stalls.activity.EditTextActivity;
import com.melvaza.stalls.activity.ImageGalleryActivity;
import com.melvaza.stalls.activity.LoginActivity;
import com.melvaza.stalls.activity.ShopCreateActivity;
import com.melvaza.stalls.activity.ShopEmptyActivity;
import com.melvaza.stalls.activity.ShopInfoActivity;
import com.melvaza.stalls.activity.ShopListActivity;
import com.melvaza.stalls.activity.ShopManagerActivity;
import com.melvaza.stalls.activity.ShopSignActivity;
import com.melvaza.stalls.activity.ShopUserAddActivity;
import com.melvaza.stalls.activity.ShopUsersActivity;
import com.melvaza.stalls.activity.VerifyCodeActivity;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.AuthInfoModel;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.huantansheng.easyphotos.ui.SelectHelperFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

public class ShopJobsTest extends AppTestBase {


    /** waitUntil, telling what a person last saw when it times out. */
    private static void await(BooleanSupplier condition) {
        // The base class's timeout error is wrapped rather than replaced, so its message gains the
        // last toast and the top window's texts while the original stays as the cause.
        try {
            waitUntil(condition);
        } catch (AssertionError e) {
            throw new AssertionError("toast " + latestToast() + ", top window " + texts(topWindow()), e);
        }
    }

    private static Intent screen(Class<? extends Activity> type) {
        // An explicit intent against the application context lets a test open a screen directly
        // instead of navigating to it.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static ShopApiService shops() {
        return ApiHttpClient.getInstance().getShopService();
    }

    private static ShopInfoModel storedShop() {
        // blockingFirst waits for the service's first value, so this reads what the backend holds
        // now, independent of what any screen shows.
        return shops().getShopInfo().blockingFirst();
    }

    private static void tap(View view) {
        // Idling first runs pending layout and posted work so the view is ready; idling after runs
        // what the click posted. assertTrue fails the test when performClick finds no click
        // listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires no key or editor events, so tests that need a search run call onEditorAction
     * themselves.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the clickable view that shows the text, as a person taps a row or a sheet item. */
    private static void tapText(View root, String text) {
        // When no view shows the text, the error lists every text that was found instead.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        // The text usually sits in a child TextView, so this climbs parents until it reaches the
        // ancestor holding the click listener, such as a row or sheet item container.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    private static boolean shows(Activity activity, String text) {
        // Only the activity's own decor view is searched, so dialogs and popups in other windows
        // are not included; those are checked through topWindow.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Takes a photo with the camera from the photo sheet the tapped view opened; its upload follows. */
    private static void takePhoto(FragmentActivity host) throws IOException {
        // The photo sheet lives in its own window, so the top window is polled until the camera
        // item appears.
        await(() -> find(topWindow(), "拍照") != null);
        tapText(topWindow(), "拍照");
        // The camera request the sheet launched is kept so the result can be returned to that same
        // request.
        IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        // The picker's helper fragment holds the file the camera was told to write; the test fills
        // it as a camera would.
        SelectHelperFragment helper = (SelectHelperFragment) host.getSupportFragmentManager()
                .findFragmentByTag(SelectHelperFragment.TAG);
        try (FileOutputStream out = new FileOutputStream(helper.getCaptureFile())) {
            // nanoTime makes each photo's bytes differ, e.g. the front and back photos in the
            // identity check.
            out.write(("photo " + System.nanoTime()).getBytes());
        }
        // The sheet is remembered so the wait below can tell a newer dialog from it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The result carries no data intent; the picker reads the capture file it named.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The upload runs behind a loading dialog, which closes once its result is handed on.
        await(() -> ShadowDialog.getLatestDialog() != sheet && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void grantPhotoPermissions() {
        // Granting these up front keeps the picker from stopping at a runtime permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the main screen and taps one of the home tab's shortcuts. */
    private static <T extends Activity> T startFromHome(int button, Class<T> type) {
        // A fresh main screen is started on each call.
        MainActivity main = start(MainActivity.class, screen(MainActivity.class));
        // The home tab's shortcuts exist only once its fragment is attached, hence the wait.
        await(() -> main.findViewById(button) != null);
        tap(main.findViewById(button));
        return startNext(main, type);
    }

    /** Drags a row from its right edge across to the left, as a finger does. */
    private static void swipeLeft(RecyclerView list, View row) {
        // All events share down time t, and the row's vertical centre keeps the drag on that row.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 5f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves at 16 ms steps, each 9% of the row width further left; for a 1000-pixel
            // row starting at x = 995, the tenth move reaches 995 - 900 = 95, and the release
            // follows at t + 176 ms at x = 5.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - row.getWidth() * 0.09f * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, 5f, y, 0));
        // Two seconds of idling let the swipe animation and the delete it triggers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // From the empty-shop screen that sign-in shows a user without shops.
    @Test
    public void newUserCreatesShopAndLandsOnMainWithIt() {
        // The part of the phone after index 7 makes the shop name unique per run; for an 11-digit
        // number that is its last four digits.
        String phone = register();
        String name = "鲜果" + phone.substring(7);
        // Set as in StartTest's signed-in test; the first-run test, which leaves it unset, gets an
        // agreement popup over the login screen.
        AppCache.getInstance().setShowProtocol(true);
        LoginActivity login = start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_password, PASSWORD);
        tap(login.findViewById(R.id.btn_login));
        // Login finishes once sign-in succeeds, and the screen it launched is picked up from it.
        await(login::isFinishing);
        ShopEmptyActivity empty = startNext(login, ShopEmptyActivity.class);
        tap(empty.findViewById(R.id.btn_create));
        ShopCreateActivity create = startNext(empty, ShopCreateActivity.class);
        type(create, R.id.edt_shop_name, name);
        tap(create.findViewById(R.id.btn_create));
        await(create::isFinishing);
        MainActivity main = startNext(create, MainActivity.class);
        await(() -> shows(main, name));
        // The backend is checked too, not only the main screen's text.
        assertEquals(name, storedShop().getShopName());
    }

    // Switching shops with the local filter, and shop creation's other start, the list's top bar.
    @Test
    public void switchesToShopPickedFromFilteredList() {
        signInWithShop(false);
        // The name mixes Chinese and Latin letters with a unique tail, so a partial query can
        // match it alone.
        String other = "果园Fresh" + newPhone().substring(6);
        shops().createShop(other).blockingFirst();
        ShopListActivity list = start(ShopListActivity.class, screen(ShopListActivity.class));
        await(() -> shows(list, other));
        EditText search = list.findViewById(R.id.edt_search);
        // Dropping the first two characters leaves a query only the other shop's name contains.
        search.setText(other.substring(2));
        // Filtering runs on the search action, not on text changes, so the action is sent by hand.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        String mine = AccountHelper.getLoginShop().getShopName();
        // The current shop's name no longer matches, so its row is filtered out.
        assertFalse(shows(list, mine));
        // The next search looks through the whole list again, and an empty one shows it all.
        search.setText(mine.substring(1));
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(list, mine));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(list, mine) && shows(list, other));
        // Tapping the row switches the signed-in shop and closes the list.
        tapText(list.getWindow().getDecorView(), other);
        await(list::isFinishing);
        startNext(list, MainActivity.class);
        assertEquals(other, AccountHelper.getLoginShop().getShopName());
        assertEquals(other, storedShop().getShopName());
    }

    @Test
    public void blankShopNameIsRefusedBeforeAnyCall() {
        signInWithShop(false);
        // The count is read before, so the end can show no shop was created.
        int before = shops().getMyShopList().blockingFirst().size();
        ShopListActivity list = start(ShopListActivity.class, screen(ShopListActivity.class));
        tap(list.findViewById(R.id.topbar_btn_add));
        ShopCreateActivity create = startNext(list, ShopCreateActivity.class);
        tap(create.findViewById(R.id.btn_create));
        // The toast is read right after the tap with no wait, so the blank name is rejected before
        // any network reply.
        assertEquals("请输入店铺名称", latestToast());
        assertFalse(create.isFinishing());
        assertEquals(before, shops().getMyShopList().blockingFirst().size());
    }

    // The hub shows the current shop and opens its info, identity check and staff.
    @Test
    public void hubShowsShopAndOpensInfoAndVerification() {
        AccountModel account = signInWithShop(false);
        ShopManagerActivity hub = startFromHome(R.id.btn_shop, ShopManagerActivity.class);
        // The hub shows the signed-in shop's name and a verification status label.
        assertTrue(shows(hub, account.getLoginShop().getShopName()));
        assertTrue(shows(hub, "待提交"));
        tap(hub.findViewById(R.id.cell_shop_info));
        // The hub stays open, so each cell is tapped on the same instance.
        startNext(hub, ShopInfoActivity.class);
        tap(hub.findViewById(R.id.cell_shop_sign));
        startNext(hub, ShopSignActivity.class);
        tap(hub.findViewById(R.id.cell_shop_users));
        startNext(hub, ShopUsersActivity.class);
    }

    // Each text field goes through the editor and is saved on the backend.
    @Test
    public void editsShopTextFields() {
        signInWithShop(false);
        ShopInfoActivity info = start(ShopInfoActivity.class, screen(ShopInfoActivity.class));
        // Editing waits until the info has loaded; shopInfoThatFailedToLoadOpensNoEditor shows a
        // tap before that opens nothing.
        await(() -> shows(info, storedShop().getShopName()));
        String name = "新名" + newPhone().substring(7);
        edit(info, R.id.cell_name, name);
        edit(info, R.id.cell_main_market, "苹果 梨");
        edit(info, R.id.cell_linkman, "王五");
        edit(info, R.id.cell_description, "老字号");
        // The description cell shows a label instead of its text, so that label is awaited in its
        // place.
        await(() -> shows(info, name) && shows(info, "苹果 梨") && shows(info, "王五") && shows(info, "已添加"));
        ShopInfoModel stored = storedShop();
        assertEquals(name, stored.getShopName());
        assertEquals("苹果 梨", stored.getMainProduct());
        assertEquals("王五", stored.getLinkMan());
        assertEquals("老字号", stored.getDescription());
    }

    @Test
    public void shopInfoThatFailedToLoadOpensNoEditor() {
        // A newly registered account signs in without choosing a shop, so loading shop info fails
        // with a toast.
        ApiHttpClient.getInstance().getUserService().loginInWs(register(), PASSWORD).blockingFirst();
        ShopInfoActivity info = start(ShopInfoActivity.class, screen(ShopInfoActivity.class));
        await(() -> "请先选择店铺".equals(latestToast()));
        tap(info.findViewById(R.id.cell_name));
        // The tap started no activity at all.
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }

    private static void edit(ShopInfoActivity info, int cell, String value) {
        // The screen reloads itself after each save; a person edits the next field once it has.
        waitForReplies();
        tap(info.findViewById(cell));
        // Robolectric records the for-result start without running it, so the editor is started
        // here with that same intent.
        IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        EditTextActivity editor = start(EditTextActivity.class, request.intent);
        type(editor, R.id.edt_field_value, value);
        tap(editor.findViewById(R.id.topbar_btn_right));
        assertTrue(editor.isFinishing());
        // The editor's result code and data are delivered back to the info screen as the system
        // would.
        shadowOf(info).receiveResult(request.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Either the new value shows, or, for the description cell, its label does.
        await(() -> shows(info, value) || shows(info, "已添加"));
    }

    // A camera photo is uploaded and becomes the logo.
    @Test
    public void changesLogoWithCameraPhoto() throws IOException {
        signInWithShop(false);
        grantPhotoPermissions();
        ShopInfoActivity info = start(ShopInfoActivity.class, screen(ShopInfoActivity.class));
        await(() -> shows(info, storedShop().getShopName()));
        // The logo cell opens the photo sheet that takePhoto works through.
        tap(info.findViewById(R.id.cell_avatar));
        takePhoto(info);
        await(() -> "头像更新成功".equals(latestToast()));
        // The stored logo URL now points into the uploaded files path.
        assertTrue(storedShop().getImgUrl().contains("/files/"));
    }

    // SMS to the old number, then the new number with its own code.
    @Test
    public void changesContactPhoneWithBothCodes() {
        AccountModel account = signInWithShop(false);
        String oldPhone = account.getLoginShop().getLinkPhone();
        ShopInfoActivity info = start(ShopInfoActivity.class, screen(ShopInfoActivity.class));
        await(() -> shows(info, storedShop().getShopName()));
        tap(info.findViewById(R.id.cell_link_mobile));
        VerifyCodeActivity verify = startNext(info, VerifyCodeActivity.class);
        // The code sent at registration is kept so the wait below can see a newer one arrive.
        String registerCode = backend.lastSmsCode(oldPhone);
        tap(verify.findViewById(R.id.btn_send_code));
        await(() -> !backend.lastSmsCode(oldPhone).equals(registerCode));
        // After sending, the button shows a countdown ending with that suffix and stays disabled
        // until it runs out.
        await(() -> ((TextView) verify.findViewById(R.id.btn_send_code)).getText().toString().endsWith("秒后重新获取"));
        assertFalse(verify.findViewById(R.id.btn_send_code).isEnabled());
        type(verify, R.id.edt_field_value, backend.lastSmsCode(oldPhone));
        tap(verify.findViewById(R.id.btn_confirm));
        await(verify::isFinishing);
        EditMobileActivity edit = startNext(verify, EditMobileActivity.class);
        String newPhone = newPhone();
        type(edit, R.id.edt_mobile, newPhone);
        tap(edit.findViewById(R.id.btn_send_code));
        await(() -> backend.lastSmsCode(newPhone) != null);
        type(edit, R.id.edt_phone_code, backend.lastSmsCode(newPhone));
        tap(edit.findViewById(R.id.btn_confirm));
        await(() -> newPhone.equals(storedShop().getLinkPhone()));
        // The phone is masked to its first three digits, four asterisks and the digits from index
        // 7; e.g. 12345678901 shows as 123****8901.
        await(() -> shows(info, newPhone.substring(0, 3) + "****" + newPhone.substring(7)));
    }

    @Test
    public void wrongOldNumberCodeStopsPhoneChange() {
        signInWithShop(false);
        ShopInfoActivity info = start(ShopInfoActivity.class, screen(ShopInfoActivity.class));
        await(() -> shows(info, storedShop().getShopName()));
        tap(info.findViewById(R.id.cell_link_mobile));
        VerifyCodeActivity verify = startNext(info, VerifyCodeActivity.class);
        // A code that does not match the one the backend sent.
        type(verify, R.id.edt_field_value, "000000");
        tap(verify.findViewById(R.id.btn_confirm));
        // The error appears in the top window, and the screen neither closes nor opens the next
        // step.
        await(() -> texts(topWindow()).contains("验证码不正确"));
        assertFalse(verify.isFinishing());
        assertTrue(shadowOf(verify).getNextStartedActivity() == null);
    }

    // Submit, under review read-only, approved by the operator, photos open in the gallery.
    @Test
    public void identityCheckIsSubmittedReviewedAndApproved() throws IOException {
        AccountModel account = signInWithShop(false);
        String phone = account.getLoginShop().getLinkPhone();
        grantPhotoPermissions();
        ShopSignActivity sign = start(ShopSignActivity.class, screen(ShopSignActivity.class));
        // The confirm button shows only once the verification info has loaded in its editable
        // state.
        await(() -> sign.findViewById(R.id.btn_confirm).isShown());
        type(sign, R.id.edt_name, "张三");
        type(sign, R.id.edt_card_code, "110101199001011234");
        tap(sign.findViewById(R.id.btn_upload_front));
        // Each upload button opens its own sheet, and takePhoto waits for that upload before the
        // next step.
        takePhoto(sign);
        tap(sign.findViewById(R.id.btn_upload_back));
        takePhoto(sign);
        tap(sign.findViewById(R.id.btn_send_code));
        await(() -> texts(topWindow()).contains("验证码已发送到手机"));
        type(sign, R.id.edt_phone_code, backend.lastSmsCode(phone));
        tap(sign.findViewById(R.id.btn_confirm));
        await(sign::isFinishing);
        assertEquals("认证信息已提交,预计在3个工作日完成审核", latestToast());
        AuthInfoModel stored = shops().getAuthInfo().blockingFirst();
        assertEquals("张三", stored.getPerUserName());
        // The stored status enum is checked by its name.
        assertEquals("待认证", stored.getPerAuthStatus().name());

        // A new instance reloads from the backend; while under review the form is read-only and
        // confirm is hidden.
        ShopSignActivity review = start(ShopSignActivity.class, screen(ShopSignActivity.class));
        await(() -> shows(review, "审核中,预计在3个工作日完成审核"));
        assertFalse(review.findViewById(R.id.btn_confirm).isShown());

        // The backend test double approves the shop's verification as an operator would.
        backend.approveAuth(account.getLoginShop().getShopId());
        ShopSignActivity approved = start(ShopSignActivity.class, screen(ShopSignActivity.class));
        await(() -> shows(approved, "认证成功"));
        // Once approved, the upload buttons open the gallery instead; the back photo is index 1 of
        // the images extra.
        tap(approved.findViewById(R.id.btn_upload_back));
        ImageGalleryActivity gallery = startNext(approved, ImageGalleryActivity.class);
        assertEquals(stored.getPerIdCardImgUrl2(), gallery.getIntent().getStringArrayExtra("images")[1]);
    }

    @Test
    public void identityCheckWithoutPhotosIsRefused() {
        signInWithShop(false);
        ShopSignActivity sign = start(ShopSignActivity.class, screen(ShopSignActivity.class));
        await(() -> sign.findViewById(R.id.btn_confirm).isShown());
        type(sign, R.id.edt_name, "张三");
        type(sign, R.id.edt_card_code, "110101199001011234");
        tap(sign.findViewById(R.id.btn_confirm));
        // The front photo is checked right after the name and card number, before any network
        // call, so the toast is read without waiting.
        assertEquals("请上传身份证正面", latestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void identityCheckThatDidNotLoadTakesNoTaps() {
        String owner = signInAsStaff();
        // The owner's side calls the endpoint that removes this user from the shop, so loading the
        // check then fails.
        onOwnersPhone(owner, "shop/delShopUser?userId=" + AccountHelper.getLoginUser().getUserId());
        ShopSignActivity sign = start(ShopSignActivity.class, screen(ShopSignActivity.class));
        await(() -> "您已不是该店铺成员".equals(latestToast()));
        // With nothing loaded, taps on upload and confirm change neither the toast nor the screen.
        tap(sign.findViewById(R.id.btn_upload_front));
        tap(sign.findViewById(R.id.btn_confirm));
        assertEquals("您已不是该店铺成员", latestToast());
        assertFalse(sign.isFinishing());
    }

    // Add a registered phone with a role, then delete the row.
    @Test
    public void addsStaffWithRoleAndDeletesIt() {
        signInWithShop(false);
        // A second registered account, to be added as staff.
        String staff = register();
        ShopUsersActivity users = startFromHome(R.id.btn_account, ShopUsersActivity.class);
        // The list first shows the owner's row with its role label.
        await(() -> shows(users, "高级管理员"));
        tap(users.findViewById(R.id.topbar_btn_add));
        ShopUserAddActivity add = startNext(users, ShopUserAddActivity.class);
        type(add, R.id.edt_account, staff);
        // A role is chosen by tapping its text.
        tapText(add.getWindow().getDecorView(), "客服");
        tap(add.findViewById(R.id.btn_confirm));
        await(add::isFinishing);
        assertEquals("添加成功", latestToast());
        await(() -> shows(users, staff));
        assertTrue(shows(users, "客服"));
        RecyclerView list = users.findViewById(R.id.recyclerView);
        // Child 0 is the owner's row, so the new staff row is child 1.
        View row = list.getChildAt(1);
        assertTrue(texts(row).contains(staff));
        swipeLeft(list, row);
        await(() -> !shows(users, staff));
        // Only the owner remains on the backend.
        await(() -> shops().getShopUsers().blockingFirst().size() == 1);
    }

    @Test
    public void unregisteredPhoneIsNotAddedAsStaff() {
        signInWithShop(false);
        ShopUserAddActivity add = start(ShopUserAddActivity.class, screen(ShopUserAddActivity.class));
        type(add, R.id.edt_account, newPhone());
        tap(add.findViewById(R.id.btn_confirm));
        // The role is checked before the phone, with no wait, so this is decided before any call.
        assertEquals("请选择帐号权限", latestToast());
        tapText(add.getWindow().getDecorView(), "配货");
        tap(add.findViewById(R.id.btn_confirm));
        await(() -> "该手机号未注册".equals(latestToast()));
        assertFalse(add.isFinishing());
        // The failed add left only the owner.
        assertEquals(1, shops().getShopUsers().blockingFirst().size());
    }
}
