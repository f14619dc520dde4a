/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served here):
 * when enabled, LineChart writes each data set's label in its color under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
