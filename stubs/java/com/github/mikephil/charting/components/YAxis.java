/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not served here):
 * a y axis (left or right of the chart) whose range covers the data plus some space below and
 * above.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private float spaceBottom = 10f;
    private float spaceTop = 10f;

    public float getSpaceBottom() {
        return spaceBottom;
    }

    /**
     * Space under the lowest value, in percent of the data range.
     */
    public void setSpaceBottom(float percent) {
        this.spaceBottom = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
