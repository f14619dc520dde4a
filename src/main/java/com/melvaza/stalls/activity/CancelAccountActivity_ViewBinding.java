/*
 * Wires the cancel-account button to CancelAccountActivity.onClick through a debouncing listener,
 * on top of the base back-bar binding, and removes that listener on unbind.
 */
package com.melvaza.stalls.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class CancelAccountActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private CancelAccountActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View cancelAccountView;

  public CancelAccountActivity_ViewBinding(CancelAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CancelAccountActivity_ViewBinding(final CancelAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel_account, "method 'onClick'");
    cancelAccountView = view;
    // The debouncing listener drops clicks that arrive before the next frame, so a quick double
    // tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CancelAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cancelAccountView.setOnClickListener(null);
    cancelAccountView = null;

    super.unbind();
  }
}
