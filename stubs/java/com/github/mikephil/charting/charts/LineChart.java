/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (not served here;
 * the old 3.0-beta API that OrderBoardActivity calls): a View that draws the data sets of a
 * LineData as lines (straight or cubic), with fill, point circles and values as each data set
 * asks, an x axis labelled through its AxisValueFormatter at the entries' x values, left/right y
 * axes, a description text and an optional legend. With touch enabled, a touch highlights the
 * nearest point, draws the indicator lines and the MarkerView there. No zoom or pan.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.List;
import java.util.TreeSet;

/**
 * Scales the LineData's entries into a content rectangle, which is the view minus padding, y-label
 * widths, the x-label row and the legend line, and draws each set as straight or cubic lines.
 * calcMinMax and computeContent fill the bounds and rectangle that toPixelX and toPixelY read, so
 * onDraw and onTouchEvent each rerun both before mapping any point. onDraw then paints the grid
 * and axis lines, each set cut to the animateX phase, the labels, the highlight with its marker,
 * the description and the legend. A touch down or move highlights the visible entry nearest in x,
 * with ties broken by y.
 */
public class LineChart extends View {

    /**
     * Every cubic line uses this fixed smoothing factor. The data set's own cubic intensity is
     * never read here, whereas MPAndroidChart's LineDataSet lets callers set it (default 0.2).
     */
    private static final float CUBIC_INTENSITY = 0.2f;

    private LineData mData;
    private String mDescription;
    private int mDescriptionColor = Color.BLACK;
    private float mDescriptionTextSize = 8f;
    private float mDescriptionX = Float.NaN;
    private float mDescriptionY = Float.NaN;
    private boolean mTouchEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDragEnabled = true;
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private MarkerView mMarkerView;
    private Highlight mHighlight;
    private Entry mHighlightEntry;
    /**
     * Share of each line drawn, for animateX.
     */
    private float mPhaseX = 1f;
    private ValueAnimator mAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mContent = new RectF();
    private final DecimalFormat mDefaultFormat = new DecimalFormat("#,##0.##");
    private final float mDensity;
    private float mXMin;
    private float mXMax;
    private float mYMin;
    private float mYMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    /**
     * Description text size in dp.
     */
    public void setDescriptionTextSize(float size) {
        mDescriptionTextSize = size;
    }

    /**
     * Where the description's right end sits (px; y is its baseline). Default: the bottom right
     * corner.
     */
    public void setDescriptionPosition(float x, float y) {
        mDescriptionX = x;
        mDescriptionY = y;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * Kept only: this stand-in neither zooms nor pans.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Kept only: this stand-in neither zooms nor pans.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    /**
     * Draws the lines growing from left to right over durationMillis.
     */
    public void animateX(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mPhaseX = 1f;
        }
        super.onDetachedFromWindow();
    }

    private boolean hasEntries() {
        if (mData == null) {
            return false;
        }
        for (LineDataSet dataSet : mData.getDataSets()) {
            if (!dataSet.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private float dp(float value) {
        return value * mDensity;
    }

    private void calcMinMax() {
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (LineDataSet dataSet : mData.getDataSets()) {
            for (Entry e : dataSet.getEntries()) {
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
        float range = mYMax - mYMin;
        if (range == 0) {
            range = Math.abs(mYMax) > 0 ? Math.abs(mYMax) : 1f;
        }
        // Both y axes share one range, padded by the left axis's space settings only, and their
        // labels are spaced evenly between the padded ends. MPAndroidChart instead gives each axis
        // its own range, taken from the sets that depend on it, and rounds label steps to readable
        // values.
        mYMin -= range * mAxisLeft.getSpaceBottom() / 100f;
        mYMax += range * mAxisLeft.getSpaceTop() / 100f;
    }

    private float toPixelX(float x) {
        if (mXMax == mXMin) {
            return mContent.centerX();
        }
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float toPixelY(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height();
    }

    private String formatLabel(AxisBase axis, float value) {
        if (axis.getValueFormatter() != null) {
            return axis.getValueFormatter().getFormattedValue(value, axis);
        }
        return mDefaultFormat.format(value);
    }

    /**
     * Label values of a y axis: labelCount values spread evenly from the lowest to the highest.
     */
    private float[] yLabelValues(YAxis axis) {
        int count = axis.getLabelCount();
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = mYMin + (mYMax - mYMin) * i / (count - 1);
        }
        return values;
    }

    private float maxLabelWidth(YAxis axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0;
        for (float value : yLabelValues(axis)) {
            width = Math.max(width, mTextPaint.measureText(formatLabel(axis, value)));
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setColor(Color.GRAY);
            // With no entries this stub always shows its own built-in text. MPAndroidChart shows
            // the chart's no-data text, which callers can change with setNoDataText.
            canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            drawDescription(canvas);
            return;
        }
        calcMinMax();
        computeContent();
        drawGridAndAxes(canvas);
        List<LineDataSet> dataSets = mData.getDataSets();
        for (LineDataSet dataSet : dataSets) {
            drawDataSet(canvas, dataSet);
        }
        drawXLabels(canvas);
        drawYLabels(canvas, mAxisLeft, true);
        drawYLabels(canvas, mAxisRight, false);
        drawHighlight(canvas);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    private void computeContent() {
        float pad = dp(10);
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (mAxisLeft.isEnabled()) {
            left += maxLabelWidth(mAxisLeft) + dp(5);
        }
        if (mAxisRight.isEnabled()) {
            right -= maxLabelWidth(mAxisRight) + dp(5);
        }
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            float labelHeight = mTextPaint.getFontSpacing() + dp(5);
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += labelHeight;
            } else {
                bottom -= labelHeight;
            }
        }
        if (mLegend.isEnabled()) {
            mTextPaint.setTextSize(dp(mLegend.getTextSize()));
            bottom -= mTextPaint.getFontSpacing() + dp(5);
        }
        mContent.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /**
     * The distinct x values of all entries, in order; the x axis is labelled at these.
     */
    private float[] xLabelValues() {
        TreeSet<Float> set = new TreeSet<>();
        for (LineDataSet dataSet : mData.getDataSets()) {
            for (Entry e : dataSet.getEntries()) {
                set.add(e.getX());
            }
        }
        float[] values = new float[set.size()];
        int i = 0;
        for (Float value : set) {
            values[i++] = value;
        }
        return values;
    }

    /**
     * Every how many x values a label fits without overlapping the previous one.
     */
    private int xLabelStep(float[] values) {
        if (values.length < 2) {
            return 1;
        }
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float widest = 0;
        for (float value : values) {
            widest = Math.max(widest, mTextPaint.measureText(formatLabel(mXAxis, value)));
        }
        float spacing = mContent.width() / (values.length - 1);
        return Math.max(1, (int) Math.ceil((widest + dp(4)) / Math.max(1f, spacing)));
    }

    private void drawGridAndAxes(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setStrokeWidth(dp(mXAxis.getGridLineWidth()));
            float[] values = xLabelValues();
            int step = xLabelStep(values);
            for (int i = 0; i < values.length; i += step) {
                float x = toPixelX(values[i]);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        YAxis[] yAxes = {mAxisLeft, mAxisRight};
        for (YAxis axis : yAxes) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                mPaint.setStrokeWidth(dp(axis.getGridLineWidth()));
                for (float value : yLabelValues(axis)) {
                    float y = toPixelY(value);
                    canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                }
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContent.top : mContent.bottom;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            mPaint.setColor(mAxisLeft.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisLeft.getAxisLineWidth()));
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
        if (mAxisRight.isEnabled()) {
            mPaint.setColor(mAxisRight.getAxisLineColor());
            mPaint.setStrokeWidth(dp(mAxisRight.getAxisLineWidth()));
            canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
        }
    }

    /**
     * Number of leading entries drawn at the current animation phase.
     */
    private int visibleCount(List<Entry> entries) {
        return Math.max(0, Math.min(entries.size(), (int) Math.ceil(entries.size() * mPhaseX)));
    }

    private void drawDataSet(Canvas canvas, LineDataSet dataSet) {
        List<Entry> entries = dataSet.getEntries();
        int count = visibleCount(entries);
        if (count == 0) {
            return;
        }
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = toPixelX(entries.get(i).getX());
            ys[i] = toPixelY(entries.get(i).getY());
        }
        mPath.reset();
        mPath.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                int prevPrev = Math.max(i - 2, 0);
                int next = Math.min(i + 1, count - 1);
                float c1x = xs[i - 1] + (xs[i] - xs[prevPrev]) * CUBIC_INTENSITY;
                float c1y = ys[i - 1] + (ys[i] - ys[prevPrev]) * CUBIC_INTENSITY;
                float c2x = xs[i] - (xs[next] - xs[i - 1]) * CUBIC_INTENSITY;
                float c2y = ys[i] - (ys[next] - ys[i - 1]) * CUBIC_INTENSITY;
                mPath.cubicTo(c1x, c1y, c2x, c2y, xs[i], ys[i]);
            } else {
                mPath.lineTo(xs[i], ys[i]);
            }
        }

        if (dataSet.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(mPath);
            fill.lineTo(xs[count - 1], mContent.bottom);
            fill.lineTo(xs[0], mContent.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(dataSet.getFillColor());
            mPaint.setAlpha(dataSet.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(dataSet.getColor());
        mPaint.setStrokeWidth(dp(dataSet.getLineWidth()));
        canvas.drawPath(mPath, mPaint);

        if (dataSet.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                mPaint.setColor(dataSet.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], dp(dataSet.getCircleRadius()), mPaint);
                if (dataSet.isDrawCircleHoleEnabled() && dataSet.getCircleHoleRadius() < dataSet.getCircleRadius()) {
                    mPaint.setColor(dataSet.getCircleColorHole());
                    canvas.drawCircle(xs[i], ys[i], dp(dataSet.getCircleHoleRadius()), mPaint);
                }
            }
        }

        if (dataSet.isDrawValuesEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Value labels always use 9 dp text in the line's colour and the default number format
            // here. Any value text size, value text colour or value formatter set on the data set
            // is ignored, although MPAndroidChart draws values with those settings.
            mTextPaint.setTextSize(dp(9));
            mTextPaint.setColor(dataSet.getColor());
            for (int i = 0; i < count; i++) {
                canvas.drawText(mDefaultFormat.format(entries.get(i).getY()), xs[i],
                        ys[i] - dp(dataSet.getCircleRadius()) - dp(3), mTextPaint);
            }
        }
    }

    private void drawXLabels(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float[] values = xLabelValues();
        int step = xLabelStep(values);
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? mContent.top - dp(5) - metrics.descent
                : mContent.bottom + dp(5) - metrics.ascent;
        for (int i = 0; i < values.length; i += step) {
            String label = formatLabel(mXAxis, values[i]);
            float half = mTextPaint.measureText(label) / 2;
            // Labels at the ends stay inside the view.
            float x = Math.max(half, Math.min(getWidth() - half, toPixelX(values[i])));
            canvas.drawText(label, x, baseline, mTextPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = left ? mContent.left - dp(5) : mContent.right + dp(5);
        float centerShift = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (float value : yLabelValues(axis)) {
            canvas.drawText(formatLabel(axis, value), x, toPixelY(value) - centerShift, mTextPaint);
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null || mHighlightEntry == null) {
            return;
        }
        float x = toPixelX(mHighlightEntry.getX());
        float y = toPixelY(mHighlightEntry.getY());
        LineDataSet dataSet = mData.getDataSets().get(mHighlight.getDataSetIndex());
        if (dataSet.isDrawHighlightIndicatorsEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(dataSet.getHighLightColor());
            // The highlight lines are always 1 dp wide in this stub. MPAndroidChart takes their
            // width from the data set's highlight line width.
            mPaint.setStrokeWidth(dp(1));
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        if (mMarkerView != null) {
            mMarkerView.refreshContent(mHighlightEntry, mHighlight);
            mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            int save = canvas.save();
            canvas.translate(x + mMarkerView.getXOffset(x), y + mMarkerView.getYOffset(y));
            mMarkerView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || mDescription.isEmpty()) {
            return;
        }
        mTextPaint.setTextSize(dp(mDescriptionTextSize));
        mTextPaint.setColor(mDescriptionColor);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        float x = Float.isNaN(mDescriptionX) ? getWidth() - getPaddingRight() - dp(10) : mDescriptionX;
        float y = Float.isNaN(mDescriptionY) ? getHeight() - getPaddingBottom() - dp(10) : mDescriptionY;
        canvas.drawText(mDescription, x, y, mTextPaint);
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float baseline = getHeight() - getPaddingBottom() - dp(5) - mTextPaint.descent();
        float x = getPaddingLeft() + dp(10);
        float box = mTextPaint.getTextSize() * 0.8f;
        mPaint.setStyle(Paint.Style.FILL);
        for (LineDataSet dataSet : mData.getDataSets()) {
            String label = dataSet.getLabel() == null ? "" : dataSet.getLabel();
            mPaint.setColor(dataSet.getColor());
            canvas.drawRect(x, baseline - box, x + box, baseline, mPaint);
            x += box + dp(4);
            mTextPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + dp(10);
        }
    }

    /**
     * Highlights the entry whose point is nearest to the touch (by x, then y) and redraws.
     */
    private void highlightNearest(float touchX, float touchY) {
        Entry nearest = null;
        int nearestSet = -1;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<LineDataSet> dataSets = mData.getDataSets();
        for (int s = 0; s < dataSets.size(); s++) {
            List<Entry> entries = dataSets.get(s).getEntries();
            int count = visibleCount(entries);
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                float dx = Math.abs(toPixelX(e.getX()) - touchX);
                float dy = Math.abs(toPixelY(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        if (nearest != null) {
            mHighlightEntry = nearest;
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasEntries()) {
            return super.onTouchEvent(event);
        }
        calcMinMax();
        computeContent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                highlightNearest(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
