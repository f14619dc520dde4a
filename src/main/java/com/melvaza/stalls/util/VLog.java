package com.melvaza.stalls.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. A null tag or message is logged as "null" instead of
 * failing, since callers pass e.getMessage() straight in.
 */
public class VLog {
    private static final String TAG = "VLog";

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    /**
     * Error line under the default tag.
     */
    public static void error(String msg) {
        e(TAG, msg);
    }

    /**
     * Debug line under the default tag.
     */
    public static void log(String msg) {
        d(TAG, msg);
    }
}
