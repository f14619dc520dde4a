/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnOptionsSelectListener (not
 * served here): told the chosen index of each level when the picker's submit text is pressed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * Indexes into the first, second and third level lists (0 for a level that is absent or
     * empty); v is the view passed to show(View), or null.
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
