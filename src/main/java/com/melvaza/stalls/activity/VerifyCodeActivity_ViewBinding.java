/*
 * Binds a VerifyCodeActivity on top of the base back-activity binding. The superclass constructor
 * runs first and binds its own views. This class then fills the send-code button, the value field
 * and the tip text, and routes clicks on the send-code and confirm buttons to the activity's
 * onClick. unbind clears this class's fields and listeners before calling super.unbind, the
 * reverse of the set-up order.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class VerifyCodeActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  /**
   * Kept apart from the superclass's reference with the narrower type, and each unbind nulls its
   * own.
   */
  private VerifyCodeActivity target;

  private View sendCodeBtnView;

  private View confirmBtnView;

  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Found as a plain View first because the same view is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'sendCodeBtn' and method 'onClick'");
    target.sendCodeBtn = Utils.castView(view, R.id.btn_send_code, "field 'sendCodeBtn'", Button.class);
    sendCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.fieldValueEdt = Utils.findRequiredViewAsType(source, R.id.edt_field_value, "field 'fieldValueEdt'", EditText.class);
    target.tipTxt = Utils.findRequiredViewAsType(source, R.id.txt_tip, "field 'tipTxt'", TextView.class);
    // The confirm button is bound only for clicks; no activity field refers to it.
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
    VerifyCodeActivity target = this.target;
    // On a second unbind this throws, and the superclass's unbind is not reached on that path.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendCodeBtn = null;
    target.fieldValueEdt = null;
    target.tipTxt = null;

    sendCodeBtnView.setOnClickListener(null);
    sendCodeBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    // Called last, so the base binding clears its state only after this subclass's views are
    // released.
    super.unbind();
  }
}
