package com.melvaza.stalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.LoginRtnModel;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.melvaza.stalls.util.helper.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Runs the app under Robolectric against one in-process stand-in backend on loopback.
 * The app's process-wide singletons are reset after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Served on the port that the build reserved and handed to the app's settings (pom.xml). */
    protected static final StandInBackend backend = StandInBackend.start(Integer.getInteger("stalls.backend.port"));

    @Before
    public void startLikeANewProcess() throws Exception {
        // The app's crash handler kills the process; a test reports the error instead.
        Thread.setDefaultUncaughtExceptionHandler(null);
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        // Static state of libraries that a new process would not have: FileProvider's roots (each
        // test has other folders) and ButterKnife's tap debounce (re-enabled by a main-looper post
        // that the previous test may have left unrun).
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        Field taps = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        taps.setAccessible(true);
        taps.set(null, true);
    }

    /** Screens this test started; they end with it, so their event-bus subscriptions end too. */
    private static final List<org.robolectric.android.controller.ActivityController<?>> screens = new ArrayList<>();

    @After
    public void resetProcess() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        screens.clear();
        reset(AccountHelper.class, "instance");
        reset(AppCache.class, "mInstance");
        reset(ApiHttpClient.class, "mInstance");
        reset(AppCrashHandler.class, "mInstance");
        reset(com.melvaza.stalls.util.VToast.class, "mLoadingDialog");
        reset(com.melvaza.stalls.util.SunmiPrintUtil.class, "mInstance");
        Field cache = SPHelper.class.getDeclaredField("mCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static final String PASSWORD = "secret1";

    /** An 11-digit phone number that no test has used yet. */
    protected static String newPhone() {
        return "13" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    /** Registers a phone through the app's API client; the SMS code is read from the backend's log. */
    protected static String register() {
        String phone = newPhone();
        UserApiService users = ApiHttpClient.getInstance().getUserService();
        users.sendPhoneCode(phone, "").blockingFirst();
        users.registerWs(phone, PASSWORD, backend.lastSmsCode(phone)).blockingFirst();
        return phone;
    }

    /**
     * A new user signed in to a new shop of its own, kept as the app keeps a sign-in; an approved
     * shop may print exit permits.
     */
    protected static AccountModel signInWithShop(boolean approved) {
        String phone = register();
        LoginRtnModel login = ApiHttpClient.getInstance().getUserService().loginInWs(phone, PASSWORD).blockingFirst();
        ShopApiService shops = ApiHttpClient.getInstance().getShopService();
        int shopId = shops.createShop("摊位" + phone.substring(7)).blockingFirst().getRtnValue();
        if (approved) {
            backend.approveShop(shopId);
        }
        shops.switchShop(shopId).blockingFirst();
        AccountModel account = AccountHelper.getUser();
        account.setLoginUser(login.getUserInfo());
        account.setLoginShop(shops.getShopInfo().blockingFirst());
        AccountHelper.login(account);
        return account;
    }

    /**
     * The app signed in as a staff member (role 2) of a new shop that another person owns, kept as
     * the app keeps a sign-in; returns the owner's phone, for onOwnersPhone.
     */
    protected static String signInAsStaff() {
        String owner = signInWithShop(false).getLoginUser().getMobilePh();
        String staff = register();
        ShopApiService shops = ApiHttpClient.getInstance().getShopService();
        shops.createShopUser(staff, 2).blockingFirst();
        LoginRtnModel login = ApiHttpClient.getInstance().getUserService().loginInWs(staff, PASSWORD).blockingFirst();
        AccountModel account = AccountHelper.getUser();
        account.setLoginUser(login.getUserInfo());
        account.setLoginShop(shops.getShopInfo().blockingFirst());
        AccountHelper.login(account);
        return owner;
    }

    /** The owner, on a phone of their own (its own session), signs in and makes these GET calls. */
    protected static void onOwnersPhone(String owner, String... paths) {
        HttpClient phone = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        List<String> calls = new ArrayList<>();
        calls.add("login/loginInWs?loginName=" + owner + "&pwd=" + PASSWORD);
        calls.addAll(Arrays.asList(paths));
        for (String call : calls) {
            try {
                HttpResponse<String> reply = phone.send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + call)).build(),
                        HttpResponse.BodyHandlers.ofString());
                if (reply.statusCode() != 200) {
                    throw new AssertionError(call + ": " + reply.body());
                }
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app has had no request out for a while (its replies have landed). */
    protected static void waitForReplies() {
        int[] quiet = {0};
        okhttp3.Dispatcher requests = org.robolectric.util.ReflectionHelpers.<okhttp3.OkHttpClient>getField(ApiHttpClient.getInstance(), "mOkHttpClient").dispatcher();
        waitUntil(() -> (quiet[0] = requests.runningCallsCount() == 0 ? quiet[0] + 1 : 0) >= 5);
    }

    /** Runs the main looper until the condition holds, while io threads talk to the backend. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the intent names, as Android would. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Starts the activity that the given one asked to start last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return start(type, next);
    }

    /** The root views of every window on screen (activities, dialogs, popups), newest last. */
    @SuppressWarnings("unchecked")
    protected static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest window on screen: a dialog, popup or sheet above the screen, else the screen. */
    protected static View topWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /** The first shown TextView in the tree whose text is exactly the given one, or null. */
    protected static View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown in a view tree, for assertions on what a person reads. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
