/*
 * Central configuration shared across the app: list page size, server base addresses for the API,
 * web pages, uploads, updates and version checks, upload limits, intent action names and an app
 * id. Fields without final can be reassigned at runtime, and code that reads them later sees the
 * new value.
 */
package com.melvaza.stalls;

public class Constants {
    public static int PAGE_SIZE = 10;

    public static String LOGIC_API_URL = "http://api.vendor.example/";

    public static String WEB_HOST_URL = "http://h5w.vendor.example";

    public static String UPLOAD_SOFT_ID = "YOUR_UPLOAD_SOFT_ID";
    public static String UPLOAD_HOST_URL = "https://cloudstorage.vendor.example:4434/Uploader/Upload2";
    public static String UPDATE_HOST_URL = "https://storage.vendor.example/client/app";

    public static int UPLOAD_MAX_ITEM = 1;

    public static int UPLOAD_IMG_SIZE = 800;
    public static final String APP_PRIVACY_POLICY = "http://m.vendor.example/NoticeView/Notice?id=169";
    public static final String WS_APP_USER_AGREEMENT = "http://m.vendor.example/NoticeView/Notice?id=170";
    /**
     * Intent action names used for login and logout.
     */
    public static final String INTENT_ACTION_LOGIN = "com.dawn.action.LOGIN";
    public static final String INTENT_ACTION_LOGOUT = "com.dawn.action.LOGOUT";
    public static String CHECK_VERSION_URL = "http://203.0.113.10:6081/app/update/androidU";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
