/*
 * Binds ResetPasswordActivity's three password fields and its confirm button on top of the base
 * back-activity bindings, and forwards confirm clicks to onClick through a debouncing listener.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ResetPasswordActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ResetPasswordActivity target;

  private View confirmBtnView;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    // The base binding runs first on the same source, so the inherited views are bound before this
    // class adds its own.
    super(target, source);

    this.target = target;

    View view;
    target.oldPasswordEdt = Utils.findRequiredViewAsType(source, R.id.edt_old_password, "field 'oldPasswordEdt'", EditText.class);
    target.newPasswordEdt = Utils.findRequiredViewAsType(source, R.id.edt_new_password, "field 'newPasswordEdt'", EditText.class);
    target.confirmPasswordEdt = Utils.findRequiredViewAsType(source, R.id.edt_confirm_password, "field 'confirmPasswordEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // The first unbind clears target, so a second call throws here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordEdt = null;
    target.newPasswordEdt = null;
    target.confirmPasswordEdt = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    // The base bindings are released last, after this class has cleared its own fields and
    // listener.
    super.unbind();
  }
}
