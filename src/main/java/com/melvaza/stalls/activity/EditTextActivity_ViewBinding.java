/*
 * Binds the single input field of EditTextActivity after the base back-bar binding; unbind clears
 * it, then the base. The top-bar button is not bound here, since initWidget registers that
 * listener itself.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class EditTextActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private EditTextActivity target;

  public EditTextActivity_ViewBinding(EditTextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditTextActivity_ViewBinding(EditTextActivity target, View source) {
    super(target, source);

    this.target = target;

    target.fieldValueEdt = Utils.findRequiredViewAsType(source, R.id.edt_field_value, "field 'fieldValueEdt'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTextActivity target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldValueEdt = null;

    super.unbind();
  }
}
