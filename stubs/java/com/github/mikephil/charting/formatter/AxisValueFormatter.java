/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.AxisValueFormatter (not
 * served here; the pre-3.0-final form): turns an axis value into its label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface AxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);

    /**
     * Decimal digits the labels use (the chart draws labels with getFormattedValue only).
     */
    int getDecimalDigits();
}
