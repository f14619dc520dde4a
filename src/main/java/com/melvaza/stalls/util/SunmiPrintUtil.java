package com.melvaza.stalls.util;

import android.content.Context;

import com.melvaza.stalls.VApp;

import printer.ReceiptPrinterService;

/**
 * Sends raw ESC/POS bytes to the handheld's built-in receipt printer service. connect binds the
 * service; sendRawData connects on its own when nothing has connected yet.
 */
public class SunmiPrintUtil {
    private static final String TAG = "SunmiPrintUtil";
    private static SunmiPrintUtil mInstance;

    private ReceiptPrinterService mPrinterService;

    private SunmiPrintUtil() {
    }

    public static synchronized SunmiPrintUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SunmiPrintUtil();
        }
        return mInstance;
    }

    public synchronized void connect(Context context) {
        if (mPrinterService == null) {
            mPrinterService = ReceiptPrinterService.bind(context.getApplicationContext());
        }
    }

    public synchronized void disconnect(Context context) {
        if (mPrinterService != null) {
            ReceiptPrinterService.unbind();
            mPrinterService = null;
        }
    }

    /**
     * A null or empty array (getPrintData gives null on failure) prints nothing. A failure is
     * logged, not thrown.
     */
    public synchronized void sendRawData(byte[] data) {
        if (data == null || data.length == 0) {
            VLog.e(TAG, "nothing to print");
            return;
        }
        try {
            if (mPrinterService == null) {
                connect(VApp.getContext());
            }
            mPrinterService.sendRAWData(data);
        } catch (Exception e) {
            VLog.e(TAG, "print failed: " + e.getMessage());
        }
    }
}
