package com.melvaza.stalls.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvaza.stalls.R;
import com.melvaza.stalls.VApp;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Toasts and the app's small dialogs: one loading dialog shared by the whole app, success/fail
 * tips that close by themselves, the permission tip and the photo-source bottom sheet. Everything
 * runs on the main thread; calls from other threads are posted there.
 */
public class VToast {

    /**
     * How long a success or fail tip stays up.
     */
    private static final long TIP_DURATION = 1500;

    private static QMUITipDialog mLoadingDialog;

    // ---------------------------------------------------------------- toasts

    /**
     * Short toast on the application context.
     */
    public static void show(String msg) {
        show(VApp.getContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. An empty message shows nothing.
     */
    public static void show(final Context context, final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (!isMainThread()) {
            VAppOperator.runOnUI(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration);
                }
            });
            return;
        }
        Context ctx = context != null ? context.getApplicationContext() : VApp.getContext();
        Toast.makeText(ctx, msg, duration).show();
    }

    // ---------------------------------------------------------------- loading

    /**
     * Shows the loading dialog, replacing one already up. Pair it with hideLoading.
     */
    public static void showLoading(final Context context) {
        if (!isMainThread()) {
            VAppOperator.runOnUI(new Runnable() {
                @Override
                public void run() {
                    showLoading(context);
                }
            });
            return;
        }
        hideLoading();
        if (!isUsable(context)) {
            return;
        }
        QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中")
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .create(false);
        if (showDialog(dialog)) {
            mLoadingDialog = dialog;
        }
    }

    /**
     * Closes the loading dialog if one is up; extra calls do nothing.
     */
    public static void hideLoading() {
        if (!isMainThread()) {
            VAppOperator.runOnUI(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
            return;
        }
        if (mLoadingDialog != null) {
            dismissDialog(mLoadingDialog);
            mLoadingDialog = null;
        }
    }

    // ---------------------------------------------------------------- tips

    public static void showSuccessTip(Context context, String msg) {
        showTip(context, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, null);
    }

    /**
     * onDismiss runs once the tip has closed.
     */
    public static void showSuccessTip(Context context, String msg, Runnable onDismiss) {
        showTip(context, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, onDismiss);
    }

    public static void showFailTip(Context context, String msg) {
        showTip(context, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL, null);
    }

    /**
     * A tip first closes the loading dialog, then closes itself after TIP_DURATION. Without a
     * window to show in, the message falls back to a toast and onDismiss runs at once.
     */
    private static void showTip(final Context context, final String msg, final int iconType, final Runnable onDismiss) {
        if (!isMainThread()) {
            VAppOperator.runOnUI(new Runnable() {
                @Override
                public void run() {
                    showTip(context, msg, iconType, onDismiss);
                }
            });
            return;
        }
        hideLoading();
        final QMUITipDialog dialog = isUsable(context) ? new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(msg)
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .create() : null;
        if (dialog == null || !showDialog(dialog)) {
            show(context, msg);
            if (onDismiss != null) {
                onDismiss.run();
            }
            return;
        }
        if (onDismiss != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    onDismiss.run();
                }
            });
        }
        VAppOperator.runOnUI(new Runnable() {
            @Override
            public void run() {
                dismissDialog(dialog);
            }
        }, TIP_DURATION);
    }

    // ---------------------------------------------------------------- permission

    /**
     * Tells the user a permission was refused. With goSetting (permanently denied) it offers to
     * open this app's page in the system settings.
     */
    public static void showPermissionTipDialog(final Context context, String msg, boolean goSetting) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context)
                .setTitle("权限申请")
                .setMessage(msg)
                .setSkinManager(QMUISkinManager.defaultInstance(context));
        if (goSetting) {
            builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            }).addAction(0, "去设置", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            });
        } else {
            builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                }
            });
        }
        showDialog(builder.create(R.style.QMUI_Dialog));
    }

    // ---------------------------------------------------------------- photo source

    /**
     * Bottom sheet with 拍照 (tag "takePhoto") and 从相册选择 (tag "gallery"), plus a cancel
     * button. The listener decides what each tag does and dismisses the sheet.
     */
    public static void showTakePhotoBottomSheet(Context context, QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener listener) {
        QMUIBottomSheet sheet = new QMUIBottomSheet.BottomListSheetBuilder(context)
                .setGravityCenter(true)
                .addItem("拍照", "takePhoto")
                .addItem("从相册选择", "gallery")
                .setAddCancelBtn(true)
                .setCancelText("取消")
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .setOnSheetItemClickListener(listener)
                .build();
        sheet.show();
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A dialog needs a live activity window behind the context.
     */
    private static boolean isUsable(Context context) {
        Activity activity = findActivity(context);
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static Activity findActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    private static boolean showDialog(android.app.Dialog dialog) {
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            VLog.e("VToast", e.getMessage());
            return false;
        }
    }

    private static void dismissDialog(android.app.Dialog dialog) {
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            VLog.e("VToast", e.getMessage());
        }
    }
}
