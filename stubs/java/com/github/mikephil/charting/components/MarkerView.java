/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.components.MarkerView (not served
 * here): a RelativeLayout holding the given layout that LineChart draws at a highlighted point,
 * after refreshContent and a measure/layout, moved by getXOffset/getYOffset.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * Fills the marker for the highlighted entry; called before each draw.
     */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /**
     * Horizontal shift (px) from the point at xpos to the marker's left edge.
     */
    public abstract int getXOffset(float xpos);

    /**
     * Vertical shift (px) from the point at ypos to the marker's top edge.
     */
    public abstract int getYOffset(float ypos);
}
