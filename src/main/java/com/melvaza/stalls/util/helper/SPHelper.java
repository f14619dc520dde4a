package com.melvaza.stalls.util.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvaza.stalls.VApp;
import com.melvaza.stalls.util.VAppOperator;
import com.melvaza.stalls.util.VLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps whole objects as Gson JSON in SharedPreferences, one entry per class, keyed by the class
 * name. load serves from a memory cache when it can; loadFromSource always re-reads storage.
 * A null context falls back to the application context.
 */
public class SPHelper {
    private static final String TAG = "SPHelper";
    private static final String PREFS_NAME = "sp_helper";

    private static final Map<String, Object> mCache = new ConcurrentHashMap<>();

    /**
     * The cached object of that class, else the stored one; null when nothing is stored.
     */
    public static <T> T load(Context context, Class<T> clazz) {
        Object cached = mCache.get(clazz.getName());
        if (clazz.isInstance(cached)) {
            return clazz.cast(cached);
        }
        return loadFromSource(context, clazz);
    }

    /**
     * Reads the stored JSON, bypassing the cache, and refreshes the cache with it. Null when
     * nothing is stored or the JSON no longer fits the class.
     */
    public static <T> T loadFromSource(Context context, Class<T> clazz) {
        String json = getPrefs(context).getString(clazz.getName(), null);
        if (TextUtils.isEmpty(json)) {
            mCache.remove(clazz.getName());
            return null;
        }
        try {
            T value = VAppOperator.getGson().fromJson(json, clazz);
            if (value != null) {
                mCache.put(clazz.getName(), value);
            }
            return value;
        } catch (Exception e) {
            VLog.e(TAG, "load " + clazz.getName() + " failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the object synchronously; true when the write reached storage.
     */
    public static boolean save(Context context, Object value) {
        if (value == null) {
            return false;
        }
        String key = value.getClass().getName();
        try {
            String json = VAppOperator.getGson().toJson(value);
            boolean result = getPrefs(context).edit().putString(key, json).commit();
            if (result) {
                mCache.put(key, value);
            }
            return result;
        } catch (Exception e) {
            VLog.e(TAG, "save " + key + " failed: " + e.getMessage());
            return false;
        }
    }

    public static void remove(Context context, Class<?> clazz) {
        mCache.remove(clazz.getName());
        getPrefs(context).edit().remove(clazz.getName()).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        Context ctx = context != null ? context : VApp.getContext();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
