/*
 * Gathers device facts into one JSON string stored in a request parameter map, and checks whether
 * the caller runs in the app's main process. putDeviceInfo calls four put helpers in turn, and
 * each adds keys to the same JSONObject from its own reader: build and screen data, locale and
 * time zone, connectivity, and a fixed SDK type. Each reader catches its own failures and
 * substitutes a fallback such as "Unknown", -1 or 8, so those failures do not stop collection. No
 * state is kept between calls, so each call reads the system afresh.
 */
package com.alibaba.sdk.android.push.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.ams.common.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    protected static final String TAG = "com.alibaba.sdk.android.push.common.util.b";

    /**
     * Reads an int field of DisplayMetrics by name through reflection, which also reaches fields
     * that are not public. Any failure, such as a missing field, yields -1, which getResolution
     * takes as "not available".
     */
    private static int readMetricsField(Object metrics, String fieldName) {
        try {
            Field field = DisplayMetrics.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(metrics);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the trimmed text after the first colon of the first line of /proc/cpuinfo, so
     * "Processor : ARMv7 rev 1" gives "ARMv7 rev 1". Returns null when the file cannot be opened
     * or read, or is empty.
     */
    private static String readCpuInfo() {
        String result = null;

        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");

            try {
                BufferedReader bufferedReader = new BufferedReader(
                        fileReader, 1024);

                result = bufferedReader.readLine();
                bufferedReader.close();
                fileReader.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not read from file /proc/cpuinfo",
                        e);
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could not open file /proc/cpuinfo",
                    e);
        }


        if (result != null) {
            // With no colon, indexOf gives -1 and substring(0) keeps the whole line.
            int colon = result.indexOf(':');
            result = result.substring(colon + 1);
        }

        return result != null ? result.trim() : null;
    }

    /**
     * Mutates and returns the same params map, storing the JSON under "deviceInfo" and replacing
     * any earlier value there. The order of the helpers does not matter because their keys do not
     * overlap.
     */
    public static Map<String, String> putDeviceInfo(Context context, Map<String, String> params) {
        JSONObject json = new JSONObject();

        json = putSystemInfo(context, json);
        json = putLocaleAndTimezone(context, json);
        json = putNetworkInfo(context, json);
        json = putSdkType(json);
        params.put("deviceInfo", json.toString());
        return params;
    }

    /**
     * A JSONException is ignored, and the keys put before it stay. On Android, putting a null
     * value removes the key, so a null cpu leaves no "cpu" entry.
     */
    private static JSONObject putSystemInfo(Context context, JSONObject json) {
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        String resolution = getResolution(context);
        String cpu = readCpuInfo();
        try {
            json.put("model", model);
            json.put("os", "Android");
            json.put("osVersion", osVersion);
            json.put("resolution", resolution);
            json.put("cpu", cpu);
        } catch (JSONException e) {
        }
        return json;
    }

    private static JSONObject putSdkType(JSONObject json) {
        try {
            json.put("sdkType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * True only when some running process has both this pid and a name equal to the package name.
     * A secondary process, such as one named "pkg:remote", has a different name and so gives
     * false.
     */
    public static boolean isMainProcess(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator
                    .next();

            if ((processInfo.pid == pid)
                    && (packageName.equals(processInfo.processName)))
                return true;
        }
        return false;
    }

    /**
     * Produces "width*height", e.g. "1080*1920", or "Unknown" if any step throws.
     */
    private static String getResolution(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(
                    metrics);
            int width = -1;
            int height = -1;

            // When the app does not declare support for screen densities, the platform may scale
            // the reported metrics, so the unscaled noncompat sizes are tried first.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0) {
                width = readMetricsField(metrics, "noncompatWidthPixels");
                height = readMetricsField(metrics, "noncompatHeightPixels");
            }
            // If either reflective read failed, both dimensions come from the public fields, so
            // width and height always come from the same source.
            if ((width == -1) || (height == -1)) {
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
            StringBuffer sb=new StringBuffer();
            sb.append(width).append("*").append(height);
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "read resolution fail", e);
        }
        return "Unknown";
    }

    /**
     * timezone goes in as a whole number of hours, and country and language go in as getLocaleInfo
     * returns them.
     */
    private static JSONObject putLocaleAndTimezone(Context context, JSONObject json) {
        int timezone = getTimezoneOffset(context);
        String[] localeInfo = getLocaleInfo(context);
        String country = localeInfo[0];
        String language = localeInfo[1];
        try {
            json.put("timezone", timezone);
            json.put("country", country);
            json.put("language", language);
        } catch (JSONException e) {
        }
        return json;
    }

    private static JSONObject putNetworkInfo(Context context, JSONObject json) {
        String[] networkInfo = getNetworkType(context);
        String networkType = networkInfo[0];
        String subNetworkType = networkInfo[1];

        try {
            json.put("networkType", networkType);
            json.put("subNetworkType", subNetworkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Index 0 holds the country and index 1 the language, and each is replaced by "Unknown" when
     * empty. If an exception escapes, any entry not yet set stays null.
     */
    private static String[] getLocaleInfo(Context context) {
        String[] info = new String[2];

        try {
            Locale locale = getLocale(context);
            if (locale != null) {
                info[0] = locale.getCountry();
                info[1] = locale.getLanguage();
            }
            if (StringUtil.isEmpty(info[0])) {
                info[0] = "Unknown";
            }

            if (StringUtil.isEmpty(info[1]))
                info[1] = "Unknown";
        } catch (Exception e) {
            Log.e(TAG, "error in getLocaleInfo", e);
        }
        return info;
    }

    /**
     * Prefers the locale from the system settings configuration and falls back to the JVM default
     * when that read fails or gives no locale.
     */
    private static Locale getLocale(Context context) {
        Locale locale = null;

        try {
            Configuration configuration = new Configuration();
            Settings.System.getConfiguration(context.getContentResolver(),
                    configuration);

            locale = configuration.locale;
        } catch (Exception e) {
            Log.e(TAG, "fail to read user config locale");
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * Divides the raw offset in milliseconds by 3600000 with integer truncation, so UTC+5:30
     * (19800000 ms) gives 5 and UTC-3:30 gives -3. getRawOffset ignores daylight saving, and the
     * time zone is the default one; the locale only picks the calendar. Returns 8 when this fails.
     */
    private static int getTimezoneOffset(Context context) {
        try {
            Calendar calendar = Calendar.getInstance(getLocale(context));
            if (calendar != null) {
                return calendar.getTimeZone().getRawOffset() / 3600000;
            }
        } catch (Exception e) {
            Log.i(TAG, "error in getTimeZone", e);
        }
        return 8;
    }

    /**
     * Wi-Fi is checked before mobile, so a device connected to both reports ["Wi-Fi", "Unknown"].
     * A connected mobile network gives "2G/3G" plus the subtype name, e.g. "LTE"; otherwise both
     * entries stay "Unknown". Exceptions are swallowed, and whatever was already set is kept.
     */
    private static String[] getNetworkType(Context context) {
        String[] info = new String[]{"Unknown", "Unknown"};
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager == null) {
                return info;
            }

            NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((networkInfo != null)
                    && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                info[0] = "Wi-Fi";
                return info;
            }

            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if ((networkInfo != null)
                    && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                info[0] = "2G/3G";
                info[1] = networkInfo.getSubtypeName();
            }
        } catch (Exception e) {
        }

        return info;
    }
}
