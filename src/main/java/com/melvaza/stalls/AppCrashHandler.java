/*
 * Installs itself as the process-wide handler for uncaught exceptions and keeps the handler that
 * was there before. On a crash it starts ErrorActivity with the stack trace text. For a non-null
 * throwable it then shows a restart toast, waits briefly and ends the process. The context stored
 * by init is used for both the activity and the toast.
 */
package com.melvaza.stalls;

import android.content.Context;

import com.melvaza.stalls.util.VAppOperator;
import com.melvaza.stalls.util.VToast;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private static AppCrashHandler mInstance;
    private Context mContext;

    private AppCrashHandler() {
    }

    public static AppCrashHandler getInstance() {
        return mInstance;
    }

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new AppCrashHandler();
            mInstance.mContext = context;
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            if (defaultHandler == mInstance)
                return;

            mInstance.mDefaultHandler = defaultHandler;
            Thread.setDefaultUncaughtExceptionHandler(mInstance);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ErrorActivity.show(mContext, obtainExceptionInfo(ex));

        // handleException returns true for any non-null throwable, so even with a previous handler
        // the crash reaches the kill branch. With no previous handler, the process is killed
        // without the toast.
        if (mDefaultHandler != null && !handleException(ex)) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Renders the full stack trace, including causes, into a string for display.
     */
    private String obtainExceptionInfo(Throwable e) {
        // 获取到异常信息
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        printWriter.close();

        return stringWriter.toString();
    }

    private boolean handleException(final Throwable e) {
        if (e == null) {
            return false;
        }
        e.printStackTrace();
        // The toast is posted to the UI thread, and the 500 ms sleep gives it a moment to appear
        // before the kill.
        VAppOperator.runOnUI(new Runnable() {
            @Override
            public void run() {
                VToast.show(mContext, "APP异常；正准备重启！！");
            }
        });
        try {
            Thread.sleep(500);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return true;
    }
}
