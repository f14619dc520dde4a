/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (not served here):
 * a year/month/day picker (Android's DatePicker in spinner form) in the bottom panel of
 * BasePickerView. Submit passes the chosen day to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener mListener;
    private final Calendar mDate = Calendar.getInstance();
    private DatePicker mDatePicker;

    public TimePickerView(Context context, ViewGroup decorView, String submitText, String cancelText,
                          OnTimeSelectListener listener) {
        super(context, decorView, submitText, cancelText);
        mListener = listener;
    }

    /**
     * Preselects this day (today when never set).
     */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        mDate.setTimeInMillis(date.getTimeInMillis());
        if (mDatePicker != null) {
            mDatePicker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected View createContentView() {
        // The plain Widget.DatePicker style (not the theme's) gives the spinner form, not a calendar.
        mDatePicker = new DatePicker(mContext, null, 0, android.R.style.Widget_DatePicker);
        mDatePicker.setCalendarViewShown(false);
        mDatePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mDatePicker.updateDate(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        return mDatePicker;
    }

    @Override
    protected void returnData() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        mDate.setTimeInMillis(chosen.getTimeInMillis());
        if (mListener != null) {
            mListener.onTimeSelect(chosen.getTime(), mClickView);
        }
    }
}
