/*
 * Binds the empty view, top bar and content frame of a BaseEmptyViewFragment, and clears all three
 * on unbind.
 */
package com.melvaza.stalls.base;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BaseEmptyViewFragment_ViewBinding implements Unbinder {
  private BaseEmptyViewFragment target;

  public BaseEmptyViewFragment_ViewBinding(BaseEmptyViewFragment target, View source) {
    this.target = target;

    // All three lookups are required, so the layout returned by getLayoutId must contain
    // emptyView, topbar and frameLayout, or binding fails.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", QMUIEmptyView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseEmptyViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of nulling the fields again.
    this.target = null;

    target.mEmptyView = null;
    target.mTopBar = null;
    target.mFrameLayout = null;
  }
}
