/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.builder.OptionsPickerBuilder (not
 * served here): collects the options the callers set and builds an OptionsPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context mContext;
    private final OnOptionsSelectListener mListener;
    private ViewGroup mDecorView;
    private String mSubmitText;
    private String mCancelText;
    private boolean[] mCyclic = new boolean[3];

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public OptionsPickerBuilder setSubmitText(String submitText) {
        mSubmitText = submitText;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String cancelText) {
        mCancelText = cancelText;
        return this;
    }

    /**
     * Whether each level's wheel wraps around.
     */
    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mCyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
        return this;
    }

    /**
     * The view the picker is added to (defaults to the activity's content view).
     */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        mDecorView = decorView;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(mContext, mDecorView, mSubmitText, mCancelText, mCyclic, mListener);
    }
}
