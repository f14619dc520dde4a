/*
 * Wires a LoginActivity to its layout. The constructor finds the account and password fields and
 * the login button and stores them in the activity's fields. It sends clicks on the login button,
 * the register text and the forgot-password text to the activity's single onClick. The three
 * clicked views are kept so that unbind can detach their listeners. unbind may run only once;
 * after it, the activity's bound fields are null again.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginView;

  private View registerView;

  private View forgetPasswordView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.accountEdt = Utils.findRequiredViewAsType(source, R.id.edt_account, "field 'accountEdt'", EditText.class);
    target.passwordEdt = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'passwordEdt'", EditText.class);
    // The login button is both a field and a click source, so it is found once as a plain View and
    // then cast. The quoted text only names the field or method in the error raised when the id is
    // absent.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.btn_login, "field 'loginBtn'", Button.class);
    loginView = view;
    // The debouncing listener drops a click that comes before the previous one is released, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_forget_password, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here rather than reaching the view references below, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountEdt = null;
    target.passwordEdt = null;
    target.loginBtn = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity.
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
