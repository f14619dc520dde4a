/*
 * Shows a camera preview that scans a QR code or barcode and returns the decoded text to the
 * caller. The camera and recognition start in onStart and stop in onStop, so scanning runs only
 * while the screen is visible. A successful scan vibrates, puts the text in the "result" extra
 * with RESULT_ScanActivity, and finishes. A dark scene adds a hint to the scan box text, and the
 * hint is removed when light returns.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ScanActivity extends BaseBackActivity
    implements QRCodeView.Delegate{

    /**
     * Request code used by show and result code set on a successful scan; callers match both
     * before reading "result".
     */
    public static final int REQUEST_ScanActivity = 0x02c5;
    public static final int RESULT_ScanActivity = 0x02dc;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.zxingView)
    ZXingView mZXingView;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, ScanActivity.class);
        activity.startActivityForResult(intent, REQUEST_ScanActivity);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle("二维码/条码");
        // Routes scan results, brightness changes and camera errors to this activity.
        mZXingView.setDelegate(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        mZXingView.startCamera();     // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    public void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    /**
     * 扫描结果回调
     * @param result 结果
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        VDevice.vibrate(this);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_ScanActivity, intent);
        finish();
    }

    /**
     * 闪光灯判断回调
     * @param isDark
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        // The hint is appended at most once. When it is removed, everything from the hint onward
        // is cut, so any text added after it would also be lost.
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    /**
     * 打开相机出错
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        VToast.show(this, "打开相机出错");
        // On a camera failure it shows a toast and calls popBackStack without setting a result.
        popBackStack();
    }
}
