/*
 * Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.ScanBoxView (not served here): the scan
 * frame drawn over the camera preview (a dimmed border, corner marks) with a tip text under it.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

public class ScanBoxView extends View {

    private String mTipText = "将二维码/条码放入框内，即可自动扫描";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private final float mDensity;

    public ScanBoxView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(14 * mDensity);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText == null ? "" : tipText;
        invalidate();
    }

    /**
     * The square scan frame, centred a little above the middle.
     */
    public Rect getFramingRect() {
        // The frame here is always 65% of the view's shorter side, a third of the spare height
        // down; no layout attributes set its size or offset, unlike the library's ScanBoxView.
        int size = (int) (Math.min(getWidth(), getHeight()) * 0.65f);
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 3;
        mFrame.set(left, top, left + size, top + size);
        return mFrame;
    }

    /**
     * This stub draws a still frame with no moving scan line and never redraws itself on a timer,
     * unlike the library's ScanBoxView, which animates a scan line across the frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect frame = getFramingRect();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x33000000);
        canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);

        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        canvas.drawRect(frame, mPaint);

        float corner = 20 * mDensity;
        mPaint.setColor(0xFF3162F5);
        mPaint.setStrokeWidth(3 * mDensity);
        canvas.drawLine(frame.left, frame.top, frame.left + corner, frame.top, mPaint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + corner, mPaint);
        canvas.drawLine(frame.right, frame.top, frame.right - corner, frame.top, mPaint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + corner, mPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + corner, frame.bottom, mPaint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - corner, mPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - corner, frame.bottom, mPaint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - corner, mPaint);

        // The tip may hold line breaks (ScanActivity appends a second line when it is too dark).
        StaticLayout tip = new StaticLayout(mTipText, mTextPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(0, frame.bottom + 16 * mDensity);
        tip.draw(canvas);
        canvas.restore();
    }
}
