package com.alibaba.sdk.android.push.common.util;

import android.app.ActivityManager;
import android.content.Context;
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
     * Reads a DisplayMetrics int field by reflection. Returns -1 when the field is missing or
     * unreadable, and callers treat -1 as "not available".
     */
    private static int readMetricsField(Object paramObject, String paramString) {
        try {
            Field localField = DisplayMetrics.class.getDeclaredField(paramString);
            localField.setAccessible(true);
            return localField.getInt(paramObject);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns the trimmed text after the first ':' of the first line only. With no colon, indexOf
     * gives -1 and the whole line is kept. Returns null if the file cannot be opened or read.
     */
    private static String readCpuInfo() {
        String result = null;

        try {
            FileReader localFileReader = new FileReader("/proc/cpuinfo");

            try {
                BufferedReader localBufferedReader = new BufferedReader(
                        localFileReader, 1024);

                result = localBufferedReader.readLine();
                localBufferedReader.close();
                localFileReader.close();
            } catch (IOException localIOException) {
                Log.e(TAG, "Could not read from file /proc/cpuinfo",
                        localIOException);
            }
        } catch (FileNotFoundException localFileNotFoundException) {
            Log.e(TAG, "Could not open file /proc/cpuinfo",
                    localFileNotFoundException);
        }


        if (result != null) {
            int i = result.indexOf(':');
            result = result.substring(i + 1);
        }

        return result != null ? result.trim() : null;
    }

    /**
     * Adds the key "deviceInfo" to the given map and returns that same map. The value is one JSON
     * string built from system, locale, network and SDK fields.
     */
    public static Map<String, String> putDeviceInfo(Context paramContext, Map<String, String> paramMap) {
        JSONObject localJSONObject = new JSONObject();

        localJSONObject = putSystemInfo(paramContext, localJSONObject);
        localJSONObject = putLocaleAndTimezone(paramContext, localJSONObject);
        localJSONObject = putNetworkInfo(paramContext, localJSONObject);
        localJSONObject = putSdkType(localJSONObject);
        paramMap.put("deviceInfo", localJSONObject.toString());
        return paramMap;
    }

    /**
     * With org.json, putting a null value removes the key. When readCpuInfo returns null, "cpu" is
     * simply absent from the output.
     */
    private static JSONObject putSystemInfo(Context paramContext, JSONObject JSONObject) {
        String str1 = Build.MODEL;
        String str2 = Build.VERSION.RELEASE;
        String str3 = getResolution(paramContext);
        String str4 = readCpuInfo();
        try {
            JSONObject.put("model", str1);
            JSONObject.put("os", "Android");
            JSONObject.put("osVersion", str2);
            JSONObject.put("resolution", str3);
            JSONObject.put("cpu", str4);
        } catch (JSONException e) {
        }
        return JSONObject;
    }

    private static JSONObject putSdkType(JSONObject paramJSONObject) {
        try {
            paramJSONObject.put("sdkType", "Android");
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return paramJSONObject;
    }

    /**
     * True only when a running process has both this pid and exactly the package name. A process
     * named "package:suffix" does not count.
     */
    public static boolean isMainProcess(Context paramContext) {
        List localList = ((ActivityManager) paramContext
                .getSystemService("activity")).getRunningAppProcesses();
        String str = paramContext.getPackageName();
        int i = android.os.Process.myPid();
        Iterator localIterator = localList.iterator();

        while (localIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) localIterator
                    .next();

            if ((localRunningAppProcessInfo.pid == i)
                    && (str.equals(localRunningAppProcessInfo.processName)))
                return true;
        }
        return false;
    }

    /**
     * Returns "width*height", for example "1080*1920", or "Unknown" on any exception.
     */
    private static String getResolution(Context paramContext) {
        try {
            String str;
            WindowManager localWindowManager = (WindowManager) paramContext
                    .getSystemService("window");
            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            localWindowManager.getDefaultDisplay().getMetrics(
                    localDisplayMetrics);
            int i = -1;
            int j = -1;

            // The hidden noncompat sizes are tried only when bit 0x2000 of the application flags
            // is clear.
            if ((paramContext.getApplicationInfo().flags & 0x2000) == 0) {
                i = readMetricsField(localDisplayMetrics, "noncompatWidthPixels");
                j = readMetricsField(localDisplayMetrics, "noncompatHeightPixels");
            }
            // Falls back to the public sizes if either reflective read failed.
            if ((i == -1) || (j == -1)) {
                i = localDisplayMetrics.widthPixels;
                j = localDisplayMetrics.heightPixels;
            }
            StringBuffer sb=new StringBuffer();
            sb.append(i).append("*").append(j);
            str=sb.toString();
            return str;
        } catch (Exception e) {
            Log.e(TAG, "read resolution fail", e);
        }
        return "Unknown";
    }

    /**
     * Writes the timezone as whole hours and the country and language codes, each defaulting to
     * "Unknown".
     */
    private static JSONObject putLocaleAndTimezone(Context paramContext, JSONObject JSONObject) {
        int i = getTimezoneOffset(paramContext);
        String[] arrayOfString = getLocaleInfo(paramContext);
        String str1 = arrayOfString[0];
        String str2 = arrayOfString[1];
        try {
            JSONObject.put("timezone", i);
            JSONObject.put("country", str1);
            JSONObject.put("language", str2);
        } catch (JSONException localJSONException) {
        }
        return JSONObject;
    }

    private static JSONObject putNetworkInfo(Context paramContext, JSONObject JSONObject) {
        String[] arrayOfString = getNetworkType(paramContext);
        String str1 = arrayOfString[0];
        String str2 = arrayOfString[1];

        try {
            JSONObject.put("networkType", str1);
            JSONObject.put("subNetworkType", str2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JSONObject;
    }

    private static String[] getLocaleInfo(Context paramContext) {
        String[] info = new String[2];

        try {
            Locale locale = getLocale(paramContext);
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
     * Prefers the locale from the system configuration. If that is unreadable or null, it uses the
     * JVM default, so it never returns null.
     */
    private static Locale getLocale(Context paramContext) {
        Locale locale = null;

        try {
            Configuration localConfiguration = new Configuration();
            Settings.System.getConfiguration(paramContext.getContentResolver(),
                    localConfiguration);

            locale = localConfiguration.locale;
        } catch (Exception localException) {
            Log.e(TAG, "fail to read user config locale");
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }

    /**
     * Raw offset in milliseconds divided by 3600000, truncated toward zero. For example +5:30
     * gives 19800000 / 3600000 = 5. Daylight saving is ignored, and any failure yields 8.
     */
    private static int getTimezoneOffset(Context paramContext) {
        try {
            Calendar localCalendar = Calendar.getInstance(getLocale(paramContext));
            if (localCalendar != null) {
                int i = localCalendar.getTimeZone().getRawOffset() / 3600000;

                return i;
            }
        } catch (Exception localException) {
            Log.i(TAG, "error in getTimeZone", localException);
        }
        return 8;
    }

    /**
     * Result is {type, subtype}, both "Unknown" unless a connected network is found. Network type
     * 1 is checked first and reported as "Wi-Fi" with no subtype. Type 0 is reported as "2G/3G"
     * with its subtype name.
     */
    private static String[] getNetworkType(Context paramContext) {
        String[] info = new String[]{"Unknown", "Unknown"};
        try {
            ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
                    .getSystemService("connectivity");

            if (localConnectivityManager == null) {
                return info;
            }

            NetworkInfo localNetworkInfo = localConnectivityManager
                    .getNetworkInfo(1);

            if ((localNetworkInfo != null)
                    && (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                info[0] = "Wi-Fi";
                return info;
            }

            localNetworkInfo = localConnectivityManager.getNetworkInfo(0);

            if ((localNetworkInfo != null)
                    && (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                info[0] = "2G/3G";
                info[1] = localNetworkInfo.getSubtypeName();
            }
        } catch (Exception localException) {
        }

        return info;
    }
}
