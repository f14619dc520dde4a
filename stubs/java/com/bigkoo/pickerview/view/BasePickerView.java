/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): the shared part of
 * TimePickerView and OptionsPickerView. The picker is a panel at the bottom of a dimmed overlay
 * added to the decor view (the ViewGroup given to the builder, else the activity's content
 * view), with the cancel text on the left and the submit text on the right of its title bar.
 * Tapping the dim area, the cancel text or Back closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {

    protected final Context mContext;
    private final ViewGroup mDecorView;
    private final String mSubmitText;
    private final String mCancelText;
    private FrameLayout mOverlay;
    /**
     * The view passed to show(View); handed back to the listener.
     */
    protected View mClickView;

    protected BasePickerView(Context context, ViewGroup decorView, String submitText, String cancelText) {
        mContext = context;
        if (decorView == null && context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        mDecorView = decorView;
        mSubmitText = submitText == null ? "确定" : submitText;
        mCancelText = cancelText == null ? "取消" : cancelText;
    }

    /**
     * The wheels shown under the title bar.
     */
    protected abstract View createContentView();

    /**
     * Reads the wheels and tells the listener.
     */
    protected abstract void returnData();

    private void buildOverlay() {
        float density = mContext.getResources().getDisplayMetrics().density;
        mOverlay = new FrameLayout(mContext);
        mOverlay.setBackgroundColor(0x60000000);
        mOverlay.setClickable(true);
        mOverlay.setFocusableInTouchMode(true);
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mOverlay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        LinearLayout panel = new LinearLayout(mContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Taps inside the panel must not reach the overlay's dismiss.
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(0xFFF5F5F5);
        int pad = (int) (16 * density);
        TextView cancel = new TextView(mContext);
        cancel.setText(mCancelText);
        cancel.setTextSize(16);
        cancel.setTextColor(0xFF999999);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView submit = new TextView(mContext);
        submit.setText(mSubmitText);
        submit.setTextSize(16);
        submit.setTextColor(0xFF3162F5);
        submit.setPadding(pad, pad / 2, pad, pad / 2);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so a listener may show the picker again.
                dismiss();
                returnData();
            }
        });
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.addView(createContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mOverlay.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows the picker; the listener later gets null as its view.
     */
    public void show() {
        show(null);
    }

    /**
     * Shows the picker; the listener later gets v, so one picker can serve several fields.
     */
    public void show(View v) {
        mClickView = v;
        if (mOverlay == null) {
            buildOverlay();
        }
        if (isShowing() || mDecorView == null) {
            return;
        }
        mDecorView.addView(mOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mOverlay.requestFocus();
    }

    public boolean isShowing() {
        return mOverlay != null && mOverlay.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        }
    }
}
