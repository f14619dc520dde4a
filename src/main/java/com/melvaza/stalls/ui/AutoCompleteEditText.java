/*
 * An autocomplete field whose enoughToFilter always returns true, so any text length, including
 * none, can start filtering and open the suggestion list.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * 始终允许过滤，输入为空时也能弹出下拉列表
 */
public class AutoCompleteEditText extends  AppCompatAutoCompleteTextView {
    public AutoCompleteEditText(Context context) {
        super(context);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void showDropDown() {
        // When the popup is not yet open, filtering runs on the current text first so the list has
        // results before it appears; an open popup keeps its current results.
        if (!isPopupShowing()) {
            performFiltering(getText(), 0);
        }
        super.showDropDown();
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

}
