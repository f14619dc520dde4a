/*
 * Binds the two input fields and the send-code button of EditMobileActivity, after the base
 * back-bar binding. Both the send-code and confirm buttons are routed to its onClick through
 * debouncing listeners. unbind nulls the fields, detaches both listeners and then unbinds the
 * base.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class EditMobileActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private EditMobileActivity target;

  private View sendCodeView;

  private View confirmView;

  public EditMobileActivity_ViewBinding(EditMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditMobileActivity_ViewBinding(final EditMobileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mobileEdt = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'mobileEdt'", EditText.class);
    target.phoneCodeEdt = Utils.findRequiredViewAsType(source, R.id.edt_phone_code, "field 'phoneCodeEdt'", EditText.class);
    // The send-code view is looked up once and serves both as the sendCodeBtn field, after a cast
    // to Button, and as a click source.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'sendCodeBtn' and method 'onClick'");
    target.sendCodeBtn = Utils.castView(view, R.id.btn_send_code, "field 'sendCodeBtn'", Button.class);
    // sendCodeView and confirmView keep the clicked views so unbind can remove their listeners.
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EditMobileActivity target = this.target;
    // Throws on a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileEdt = null;
    target.phoneCodeEdt = null;
    target.sendCodeBtn = null;

    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    super.unbind();
  }
}
