package com.melvaza.stalls.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvaza.stalls.VApp;

/**
 * Device helpers: network state, soft keyboard and vibration.
 */
public class VDevice {

    /**
     * True when the active network is connected.
     */
    public static boolean hasInternet() {
        ConnectivityManager manager = (ConnectivityManager) VApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Hides the soft keyboard opened for view's window.
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Same as hideSoftKeyboard(View).
     */
    public static void closeKeyboard(View view) {
        hideSoftKeyboard(view);
    }

    /**
     * Hides the soft keyboard of the activity's focused view, or of its window when nothing has
     * focus.
     */
    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(view);
    }

    /**
     * A short 200 ms vibration. Without the VIBRATE permission it does nothing.
     */
    public static void vibrate(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        } catch (SecurityException e) {
            VLog.e("VDevice", e.getMessage());
        }
    }
}
