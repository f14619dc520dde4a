/*
 * Looks up ForgetPasswordActivity's views by id, assigns its view fields, and sends taps on the
 * show-password, send-code and confirm buttons to its onClick through debouncing listeners. The
 * constructor throws if a required id is missing or has the wrong type. unbind clears the fields
 * and listeners once and throws on any later call.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ForgetPasswordActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  /**
   * A null target means the bindings have already been cleared.
   */
  private ForgetPasswordActivity target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners.
   */
  private View showPasswordView;

  private View sendCodeView;

  private View confirmView;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // With no source given, the activity's decor view is used as the root for lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    // The base class binds its own views before this class binds the form.
    super(target, source);

    this.target = target;

    View view;
    // The description string appears in the exception if the view is missing or not an
    // ImageButton.
    view = Utils.findRequiredView(source, R.id.btn_show_password, "field 'showPasswordBtn' and method 'onClick'");
    target.showPasswordBtn = Utils.castView(view, R.id.btn_show_password, "field 'showPasswordBtn'", ImageButton.class);
    showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.accountEdt = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'accountEdt'", EditText.class);
    target.phoneCodeEdt = Utils.findRequiredViewAsType(source, R.id.edt_phone_code, "field 'phoneCodeEdt'", EditText.class);
    target.passwordEdt = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'passwordEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'sendCodeBtn' and method 'onClick'");
    target.sendCodeBtn = Utils.castView(view, R.id.btn_send_code, "field 'sendCodeBtn'", Button.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The confirm button gets a listener but no field.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showPasswordBtn = null;
    target.accountEdt = null;
    target.phoneCodeEdt = null;
    target.passwordEdt = null;
    target.sendCodeBtn = null;

    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    // The base bindings are released last, after this class's fields and listeners.
    super.unbind();
  }
}
