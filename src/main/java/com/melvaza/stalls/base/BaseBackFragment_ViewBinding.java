/*
 * Binds the required topbar view into a BaseBackFragment and clears it on unbind.
 */
package com.melvaza.stalls.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class BaseBackFragment_ViewBinding implements Unbinder {
  private BaseBackFragment target;

  public BaseBackFragment_ViewBinding(BaseBackFragment target, View source) {
    this.target = target;

    // Because the lookup is required, a layout missing the topbar id fails here at bind time
    // rather than later.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    BaseBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
  }
}
