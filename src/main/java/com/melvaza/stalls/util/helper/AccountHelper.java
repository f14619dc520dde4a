/*
 * Keeps the logged-in account for the whole process as an in-memory AccountModel backed by
 * SPHelper storage. init must run once first. getUser loads the model lazily, and every status
 * check reads through it. login saves the account and broadcasts a local LOGIN action. logout and
 * clearCache wipe memory and storage and broadcast LOGOUT.
 */
package com.melvaza.stalls.util.helper;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvaza.stalls.activity.LoginActivity;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.model.UserInfoModel;
import com.melvaza.stalls.model.enums.ShopApproveStatusEnum;
import com.melvaza.stalls.util.VAppOperator;
import com.melvaza.stalls.util.VLog;

public class AccountHelper {
    private static final String TAG = "AccountHelper";
    /**
     * Set by the first init call. updateUserCache, login, logout, clearCache and exit use it
     * without a null check, so init must run before them.
     */
    private static AccountHelper instance;

    private Application mApplication;
    private AccountModel mModel;

    private AccountHelper(Application application) {
        mApplication = application;
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new AccountHelper(application);
        } else {
            // Later calls keep the first Application and only reload the model from storage.
            instance.mModel = SPHelper.loadFromSource(instance.mApplication, AccountModel.class);
            VLog.d(TAG, "init reload:" + instance.mModel);
        }
    }

    /**
     * 是否登录成功
     *
     * @return 登录成功标识，true为成功，false反之
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getCookie())
                && getLoginUser() != null;
    }

    public static String getCookie() {
        String cookie = getUser().getCookie();
        return cookie == null ? "" : cookie;
    }

    public synchronized static AccountModel getUser() {
        if (instance == null) {
            VLog.error("AccountHelper instances is null, you need call init() method.");
            return new AccountModel();
        }

        // Lookup order is memory, then storage, then a new empty model. The empty model is cached,
        // so later calls skip the storage read.
        if (instance.mModel == null) {
            instance.mModel = SPHelper.loadFromSource(instance.mApplication, AccountModel.class);
        }

        if (instance.mModel == null) {
            instance.mModel = new AccountModel();
        }

        return instance.mModel;
    }

    /**
     * 更新用户信息
     */
    public static boolean updateUserCache(AccountModel account) {
        if (account == null) {
            return false;
        }

        // Memory is updated before saving, so it holds the new account even if save returns false.
        instance.mModel = account;
        return SPHelper.save(instance.mApplication, account);
    }

    /**
     * 清除用户信息
     */
    private static void clearUserCache() {
        instance.mModel = null;
        SPHelper.remove(instance.mApplication, AccountModel.class);
    }

    public static UserInfoModel getLoginUser() {
        return getUser() == null ? null : getUser().getLoginUser();
    }

    public static ShopInfoModel getLoginShop() {
        return getUser() == null ? null : getUser().getLoginShop();
    }

    /**
     * 店铺已审核且可以正常使用
     */
    public static boolean isShopApproved() {
        // Only the 已审核 status counts. If no shop is logged in, the result is false.
        return (getLoginShop() != null) && (getLoginShop().getApproveStatus() == ShopApproveStatusEnum.已审核.getValue());
    }

    public static boolean isLoginShop() {
        return isLogin() && (AccountHelper.getLoginShop() != null);
    }

    /**
     * 登录操作
     */
    public static boolean login(AccountModel account) {
        // A failed save is retried while count steps from 10 down to 1. That allows up to 10
        // sleeps of 100 ms and 11 attempts, so the caller can block for about one second.
        int count = 10;
        boolean result = false;

        while (!(result = updateUserCache(account)) && count-- > 0) {
            SystemClock.sleep(100);
        }

        // 进行数据广播
        Intent intent = new Intent("com.dawn.action.LOGIN");
        LocalBroadcastManager.getInstance(instance.mApplication).sendBroadcast(intent);

        return result;
    }

    /**
     * 退出操作
     */
    public static void logout() {
        clearUserCache();

        VAppOperator.runOnUI(new Runnable() {
            @Override
            public void run() {
                AccountModel account = SPHelper.load(instance.mApplication, AccountModel.class);

                // While storage still returns an account with an empty cookie, this task
                // reschedules itself 200 ms later. Otherwise it broadcasts LOGOUT and calls
                // LoginActivity.showTop.
                if (account != null && TextUtils.isEmpty(account.getCookie())) {
                    VAppOperator.runOnUI(this, 200);
                } else {
                    clearAndPostBroadcast(instance.mApplication);

                    LoginActivity.showTop(instance.mApplication);
                }


            }
        }, 200);
    }

    /**
     * 清除用户缓存并发送退出广播
     */
    public static void clearCache() {
        // Clears the account and broadcasts LOGOUT the same way logout does, but right away, with
        // no polling and no login screen.
        clearUserCache();
        clearAndPostBroadcast(instance.mApplication);
    }

    private static void clearAndPostBroadcast(Application application) {
        Intent intent = new Intent("com.dawn.action.LOGOUT");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    public static void exit() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because the activity is started from the Application context and not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.mApplication.startActivity(intent);
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
