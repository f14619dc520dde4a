/*
 * Holds integer status constants, zero for success and minus one for a failed request, plus
 * message lookups.
 */
package com.melvaza.stalls.api;

public class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    public static String getErrorMessage(int code) {
        return getErrorMessage(code, "");
    }

    public static String getErrorMessage(int code, String defaultMessage) {
        return "";
    }

}
