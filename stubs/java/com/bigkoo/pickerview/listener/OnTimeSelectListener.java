/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener (not
 * served here): told the chosen date when the picker's submit text is pressed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /**
     * @param date the chosen day (00:00:00)
     * @param v    the view passed to show(View), or null
     */
    void onTimeSelect(Date date, View v);
}
