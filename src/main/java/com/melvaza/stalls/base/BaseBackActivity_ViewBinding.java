/*
 * Looks up the topbar view in the activity and stores it in mTopBar, and clears that field again
 * on unbind.
 */
package com.melvaza.stalls.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BaseBackActivity_ViewBinding implements Unbinder {
    private BaseBackActivity target;

    public BaseBackActivity_ViewBinding(BaseBackActivity target) {
        // With no view given, the search runs over the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BaseBackActivity_ViewBinding(BaseBackActivity target, View source) {
        this.target = target;

        // In ButterKnife, the optional lookup returns null instead of failing when the id is
        // absent.
        target.mTopBar = Utils.findOptionalViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        BaseBackActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
    }
}
