/*
 * Connects ErrorActivity's layout to its field and click handler using ButterKnife helpers. The
 * crash text view fills mTextCrashInfo, and the restart button forwards its clicks to onClick.
 * unbind undoes this and may run only once.
 */
package com.melvaza.stalls;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ErrorActivity_ViewBinding extends BaseBackActivity_ViewBinding {
    private ErrorActivity target;

    private View btnRestartView;

    public ErrorActivity_ViewBinding(ErrorActivity target) {
        // Uses the window's decor view as the root, so the activity's content must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public ErrorActivity_ViewBinding(final ErrorActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mTextCrashInfo = Utils.findRequiredViewAsType(source, R.id.txt_crash_info, "field 'mTextCrashInfo'", TextView.class);

        View view;
        // The required lookup throws if the layout lacks the view.
        view = Utils.findRequiredView(source, R.id.btn_restart, "method 'onClick'");
        btnRestartView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ErrorActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextCrashInfo = null;
        btnRestartView.setOnClickListener(null);
        btnRestartView = null;
        super.unbind();
    }
}
