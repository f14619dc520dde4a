/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (not served
 * here): a linked picker of up to three levels (one NumberPicker each) in the bottom panel of
 * BasePickerView. The second level shows the children of the chosen first-level item and the
 * third those of the chosen second-level item. Items show their getPickerViewText() when they
 * have one, else toString(). Submit passes the three indexes to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.lang.reflect.Method;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private final boolean[] mCyclic;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private final int[] mSelected = new int[3];
    private final NumberPicker[] mWheels = new NumberPicker[3];

    public OptionsPickerView(Context context, ViewGroup decorView, String submitText, String cancelText,
                             boolean[] cyclic, OnOptionsSelectListener listener) {
        super(context, decorView, submitText, cancelText);
        mCyclic = cyclic;
        mListener = listener;
    }

    /**
     * options2.get(i) holds the children of options1.get(i), options3.get(i).get(j) those of
     * options2.get(i).get(j); options2/options3 may be null for fewer levels.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mSelected[0] = 0;
        mSelected[1] = 0;
        mSelected[2] = 0;
        refreshWheels();
    }

    /**
     * Preselects these indexes (out-of-range ones fall back to 0).
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
        refreshWheels();
    }

    @Override
    protected View createContentView() {
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int level = 0; level < 3; level++) {
            final int wheelLevel = level;
            NumberPicker wheel = new NumberPicker(mContext);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    mSelected[wheelLevel] = newVal;
                    // A new upper choice starts the levels below at their first item.
                    for (int lower = wheelLevel + 1; lower < 3; lower++) {
                        mSelected[lower] = 0;
                    }
                    refreshWheels();
                }
            });
            mWheels[level] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshWheels();
        return row;
    }

    /**
     * The items of each level under the current selection, clamping each index to its list.
     */
    private void refreshWheels() {
        List<?> level1 = mOptions1;
        mSelected[0] = clamp(mSelected[0], level1);
        List<?> level2 = mOptions2 != null && level1 != null && mSelected[0] < mOptions2.size()
                ? mOptions2.get(mSelected[0]) : null;
        mSelected[1] = clamp(mSelected[1], level2);
        List<?> level3 = null;
        if (mOptions3 != null && level2 != null && mSelected[0] < mOptions3.size()) {
            List<List<T>> children = mOptions3.get(mSelected[0]);
            if (children != null && mSelected[1] < children.size()) {
                level3 = children.get(mSelected[1]);
            }
        }
        mSelected[2] = clamp(mSelected[2], level3);
        if (mWheels[0] == null) {
            return;
        }
        fillWheel(0, level1, mOptions1 != null);
        fillWheel(1, level2, mOptions2 != null);
        fillWheel(2, level3, mOptions3 != null);
    }

    private static int clamp(int index, List<?> items) {
        return items == null || index < 0 || index >= items.size() ? 0 : index;
    }

    private void fillWheel(int level, List<?> items, boolean used) {
        NumberPicker wheel = mWheels[level];
        wheel.setVisibility(used ? View.VISIBLE : View.GONE);
        // An empty level still shows one blank row, and reports index 0.
        int count = items == null || items.isEmpty() ? 1 : items.size();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = items == null || items.isEmpty() ? "" : getPickerText(items.get(i));
        }
        // The displayed values must be cleared before the range shrinks below their length.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(mSelected[level]);
        wheel.setWrapSelectorWheel(mCyclic != null && mCyclic.length > level && mCyclic[level]);
    }

    private static String getPickerText(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method method = item.getClass().getMethod("getPickerViewText");
            Object text = method.invoke(item);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }

    @Override
    protected void returnData() {
        if (mListener != null) {
            mListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], mClickView);
        }
    }
}
