/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineData (not served here): the
 * data sets a LineChart draws.
 */
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Whether point values are written next to the points, for every data set.
     */
    public void setDrawValues(boolean enabled) {
        for (LineDataSet dataSet : dataSets) {
            dataSet.setDrawValues(enabled);
        }
    }
}
