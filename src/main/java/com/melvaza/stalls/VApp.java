package com.melvaza.stalls;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.util.SunmiPrintUtil;
import com.melvaza.stalls.util.helper.AccountHelper;

/**
 * Application entry: runs the process-wide inits and gives static access to the app context.
 */
public class VApp extends Application {

    private static VApp mInstance;

    /**
     * Null until onCreate has run.
     */
    public static Context getContext() {
        return mInstance;
    }

    public static VApp getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // ApiHttpClient reads the base URL once in init, so the server settings go first.
        initServerSettings();

        AppCache.init(this);
        // Screens register with the skin manager as they start; the kept skin is applied first.
        VSkinManager.changeSkin(AppCache.getInstance().getSkinIndex());
        // ApiHttpClient's interceptor stores the cookie through AccountHelper.
        AccountHelper.init(this);
        ApiHttpClient.init(this);
        AppCrashHandler.init(this);

        // 连接小票打印机
        SunmiPrintUtil.getInstance().connect(this);
    }

    /**
     * Java system properties "stalls.api.url", "stalls.upload.url" and "stalls.check.url" point the
     * app at another server; when unset the defaults in Constants stay.
     */
    private void initServerSettings() {
        String apiUrl = System.getProperty("stalls.api.url");
        if (!TextUtils.isEmpty(apiUrl)) {
            Constants.LOGIC_API_URL = apiUrl;
        }
        String uploadUrl = System.getProperty("stalls.upload.url");
        if (!TextUtils.isEmpty(uploadUrl)) {
            Constants.UPLOAD_HOST_URL = uploadUrl;
        }
        String checkUrl = System.getProperty("stalls.check.url");
        if (!TextUtils.isEmpty(checkUrl)) {
            Constants.CHECK_VERSION_URL = checkUrl;
        }
    }

    /**
     * Called at logout: releases the printer connection onCreate opened. A later print connects
     * again on its own.
     */
    public void stopService() {
        SunmiPrintUtil.getInstance().disconnect(this);
    }
}
