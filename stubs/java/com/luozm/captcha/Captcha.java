/*
 * Stand-in for the slider captcha library view com.luozm.captcha.Captcha (not served here), written
 * from CaptchaPopupWindow: a picture with a gap at a random position and a SeekBar (id seekbar)
 * that slides a block across it. Releasing the bar with the block within TOLERANCE of the gap
 * passes; anything else is a failure, and MAX_FAILED failures lock it until reset(true). A
 * refresh icon (id refresh) draws a new gap. The listener's returned texts are shown under the
 * picture.
 */
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvaza.stalls.R;

import java.util.Random;

public class Captcha extends LinearLayout {

    /**
     * Slider range; block position and gap position are both in these units.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * Largest distance between block and gap that still passes.
     */
    private static final int TOLERANCE = 3;
    private static final int MAX_FAILED = 3;

    public interface CaptchaListener {
        /**
         * Slide passed after time ms; returns the text to show.
         */
        String onAccess(long time);

        /**
         * Slide failed for the failCount-th time; returns the text to show.
         */
        String onFailed(int failCount);

        /**
         * Too many failures; returns the text to show.
         */
        String onMaxFailed();
    }

    private final Random mRandom = new Random();
    private PuzzleView mPuzzleView;
    private SeekBar mSeekBar;
    private TextView mTipText;
    private CaptchaListener mListener;
    private int mTargetProgress;
    private int mFailCount;
    private long mStartTime;
    private boolean mPassed;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        FrameLayout pictureFrame = new FrameLayout(context);
        mPuzzleView = new PuzzleView(context);
        pictureFrame.addView(mPuzzleView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int) (160 * density)));
        ImageView refresh = new ImageView(context);
        refresh.setId(R.id.refresh);
        refresh.setImageResource(android.R.drawable.ic_popup_sync);
        refresh.setContentDescription("刷新");
        int pad = (int) (6 * density);
        refresh.setPadding(pad, pad, pad, pad);
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset(true);
            }
        });
        pictureFrame.addView(refresh, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(pictureFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mTipText = new TextView(context);
        mTipText.setGravity(Gravity.CENTER);
        mTipText.setTextSize(13);
        mTipText.setText("向右拖动滑块填充拼图");
        addView(mTipText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSeekBar = new SeekBar(context);
        mSeekBar.setId(R.id.seekbar);
        mSeekBar.setMax(MAX_PROGRESS);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPuzzleView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartTime = SystemClock.uptimeMillis();
                mTipText.setText("");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                judge(seekBar.getProgress());
            }
        });
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        reset(true);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        mListener = listener;
    }

    /**
     * Draws a new gap and puts the block back at the start. clearFailed also clears the failure
     * count, which unlocks a captcha that reached MAX_FAILED.
     */
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            mFailCount = 0;
        }
        mPassed = false;
        // The gap never sits at the start, so leaving the block where it is cannot pass.
        mTargetProgress = 30 + mRandom.nextInt(MAX_PROGRESS - 30 + 1);
        mPuzzleView.newPicture();
        mSeekBar.setProgress(0);
        mSeekBar.setEnabled(mFailCount < MAX_FAILED);
    }

    private void judge(int progress) {
        long time = SystemClock.uptimeMillis() - mStartTime;
        String tip = null;
        if (Math.abs(progress - mTargetProgress) <= TOLERANCE) {
            mPassed = true;
            mSeekBar.setEnabled(false);
            mPuzzleView.invalidate();
            if (mListener != null) {
                tip = mListener.onAccess(time);
            }
        } else {
            mFailCount++;
            if (mFailCount >= MAX_FAILED) {
                mSeekBar.setEnabled(false);
                if (mListener != null) {
                    tip = mListener.onMaxFailed();
                }
            } else {
                if (mListener != null) {
                    tip = mListener.onFailed(mFailCount);
                }
                // Still usable: the block goes back to the start unless the listener reset already.
                mSeekBar.setProgress(0);
            }
        }
        if (tip != null) {
            mTipText.setText(tip);
        }
    }

    /**
     * The picture: a gradient with the gap at the target position and the block following the
     * slider.
     */
    private class PuzzleView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        private int mStartColor;
        private int mEndColor;
        private float mBlockTop;

        PuzzleView(Context context) {
            super(context);
        }

        void newPicture() {
            mStartColor = Color.HSVToColor(new float[]{mRandom.nextInt(360), 0.5f, 0.9f});
            mEndColor = Color.HSVToColor(new float[]{mRandom.nextInt(360), 0.6f, 0.6f});
            mBlockTop = mRandom.nextFloat();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            if (width == 0 || height == 0) {
                return;
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(new LinearGradient(0, 0, width, height, mStartColor, mEndColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, mPaint);
            mPaint.setShader(null);

            float block = Math.min(width, height) / 4f;
            float top = (height - block) * (0.15f + 0.7f * mBlockTop);
            float track = width - block;

            // The gap.
            float gapLeft = track * mTargetProgress / MAX_PROGRESS;
            mRect.set(gapLeft, top, gapLeft + block, top + block);
            mPaint.setColor(0x99000000);
            canvas.drawRoundRect(mRect, block / 8, block / 8, mPaint);

            // The block, at the slider position.
            float blockLeft = track * mSeekBar.getProgress() / MAX_PROGRESS;
            mRect.set(blockLeft, top, blockLeft + block, top + block);
            mPaint.setColor(mPassed ? 0xFF4CAF50 : 0xFFFFFFFF);
            canvas.drawRoundRect(mRect, block / 8, block / 8, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
            mPaint.setColor(0xFF333333);
            canvas.drawRoundRect(mRect, block / 8, block / 8, mPaint);
        }
    }
}
