/*
 * Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.QRCodeView (not served here): a camera
 * preview area with a ScanBoxView on top. The camera is a device, so the preview here is a plain
 * stand-in: startCamera/stopCamera only switch the preview state. Frames reach the view through
 * onPreviewFrame (luminance bytes, e.g. an NV21 camera frame); while
 * spotting (startSpotAndShowRect .. stopCamera), each frame is decoded by the subclass and a hit
 * goes to Delegate.onScanQRCodeSuccess, once. Each frame's mean luminance decides whether the
 * scene is dark; a change is reported through onCameraAmbientBrightnessChanged.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    /**
     * Mean luminance (0-255) below which a frame counts as dark.
     */
    private static final int DARK_THRESHOLD = 60;

    public interface Delegate {
        /**
         * A frame held a code; result is its text.
         */
        void onScanQRCodeSuccess(String result);

        /**
         * The scene turned dark (true) or light again (false).
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        /**
         * The camera could not be opened.
         */
        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    private final View mPreview;
    private final ScanBoxView mScanBoxView;
    private boolean mPreviewing;
    private boolean mSpotting;
    private boolean mDark;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new View(context);
        mPreview.setBackgroundColor(Color.BLACK);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * Starts the (stand-in) preview, without decoding yet.
     */
    public void startCamera() {
        mPreviewing = true;
        mPreview.setVisibility(VISIBLE);
    }

    /**
     * Shows the scan frame and starts decoding frames (opens the preview first if needed).
     */
    public void startSpotAndShowRect() {
        if (!mPreviewing) {
            startCamera();
        }
        mSpotting = true;
        mScanBoxView.setVisibility(VISIBLE);
    }

    /**
     * Stops decoding and the preview, and hides the scan frame.
     */
    public void stopCamera() {
        mSpotting = false;
        mPreviewing = false;
        mScanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * Feeds one camera frame: data starts with width*height luminance bytes (the Y plane of an
     * NV21/YUV frame, or plain 8-bit grey). Ignored unless spotting.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!mSpotting || data == null || data.length < width * height) {
            return;
        }
        long sum = 0;
        int step = Math.max(1, width * height / 10000);
        int samples = 0;
        for (int i = 0; i < width * height; i += step) {
            sum += data[i] & 0xFF;
            samples++;
        }
        onAmbientBrightness(sum / samples);
        handleResult(processData(data, width, height));
    }

    /**
     * Decodes a luminance frame; null when it holds no code.
     */
    protected abstract String processData(byte[] data, int width, int height);

    private void onAmbientBrightness(long meanLuminance) {
        final boolean dark = meanLuminance < DARK_THRESHOLD;
        if (dark != mDark) {
            mDark = dark;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onCameraAmbientBrightnessChanged(dark);
                    }
                }
            });
        }
    }

    private void handleResult(final String result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        // One result per spotting session.
        mSpotting = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }
}
