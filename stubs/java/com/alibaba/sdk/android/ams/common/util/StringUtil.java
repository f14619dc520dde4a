/*
 * Stand-in for the Alibaba push/ams SDK class com.alibaba.sdk.android.ams.common.util.StringUtil
 * (not served here): only the isEmpty(String) check that DeviceInfo calls.
 */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    /**
     * True for null or a zero-length string.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
