/*
 * Connects RegisterActivity's annotated fields and its click handler to the inflated layout. The
 * constructor looks up each view by id, stores the typed ones in the activity's fields, and gives
 * six views a debouncing listener that forwards to the activity's onClick. unbind reverses this
 * work, and a second call throws.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Views that only receive a listener are kept here so unbind can remove it later; the register,
   * login, protocol and privacy views have no field in the activity.
   */
  private View showPasswordBtnView;

  private View sendCodeBtnView;

  private View registerBtnView;

  private View loginTxtView;

  private View protocolTxtView;

  private View privacyPolicyTxtView;

  /**
   * With no source view given, lookups run against the activity window's decor view.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, and castView fails
    // when the view is not an ImageButton, so a layout mismatch surfaces at bind time rather than
    // on first use.
    view = Utils.findRequiredView(source, R.id.btn_show_password, "field 'showPasswordBtn' and method 'onClick'");
    target.showPasswordBtn = Utils.castView(view, R.id.btn_show_password, "field 'showPasswordBtn'", ImageButton.class);
    showPasswordBtnView = view;
    // The debouncing listener filters out rapid repeat clicks before they reach the activity, so a
    // quick double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These fields are read by the activity but get no listener, so unbind only nulls them.
    target.accountEdt = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'accountEdt'", EditText.class);
    target.phoneCodeEdt = Utils.findRequiredViewAsType(source, R.id.edt_phone_code, "field 'phoneCodeEdt'", EditText.class);
    target.passwordEdt = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'passwordEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'sendCodeBtn' and method 'onClick'");
    target.sendCodeBtn = Utils.castView(view, R.id.btn_send_code, "field 'sendCodeBtn'", Button.class);
    sendCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.agreeCk = Utils.findRequiredViewAsType(source, R.id.ck_agree, "field 'agreeCk'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_login, "method 'onClick'");
    loginTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_protocol, "method 'onClick'");
    protocolTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_privacy_policy, "method 'onClick'");
    privacyPolicyTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is cleared before anything else, so any later unbind call sees null and throws.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's view references. The listeners are then detached,
    // since each one holds the activity and would keep it reachable from its view.
    target.showPasswordBtn = null;
    target.accountEdt = null;
    target.phoneCodeEdt = null;
    target.passwordEdt = null;
    target.sendCodeBtn = null;
    target.agreeCk = null;

    showPasswordBtnView.setOnClickListener(null);
    showPasswordBtnView = null;
    sendCodeBtnView.setOnClickListener(null);
    sendCodeBtnView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    loginTxtView.setOnClickListener(null);
    loginTxtView = null;
    protocolTxtView.setOnClickListener(null);
    protocolTxtView = null;
    privacyPolicyTxtView.setOnClickListener(null);
    privacyPolicyTxtView = null;
  }
}
