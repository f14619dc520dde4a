/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (not served here):
 * the axis line, grid lines, label count and label formatter LineChart draws with. Widths are in
 * dp.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected int axisLineColor = Color.GRAY;
    protected float axisLineWidth = 1f;
    protected boolean drawGridLines = true;
    protected int gridColor = Color.GRAY;
    protected float gridLineWidth = 1f;
    protected int labelCount = 6;
    protected AxisValueFormatter valueFormatter;

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public float getAxisLineWidth() {
        return axisLineWidth;
    }

    public void setAxisLineWidth(float width) {
        this.axisLineWidth = width;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGridLineWidth(float width) {
        this.gridLineWidth = width;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Number of labels (at least 2: the lowest and the highest value). The labels are always
     * spread evenly from the lowest to the highest value, so force changes nothing.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
    }

    public AxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }
}
