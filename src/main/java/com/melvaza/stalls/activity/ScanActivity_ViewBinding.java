/*
 * Finds the scan screen's top bar and scanner view in a root view and assigns them to the
 * activity's fields. The lookup fails if either view is missing. unbind clears both fields and may
 * run only once.
 */
package com.melvaza.stalls.activity;

import android.view.View;

import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ScanActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ScanActivity target;

  public ScanActivity_ViewBinding(ScanActivity target) {
    // The one-argument form searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(ScanActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zxingView, "field 'mZXingView'", ZXingView.class);
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    // target is set to null just below, so a second unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mZXingView = null;

    super.unbind();
  }
}
