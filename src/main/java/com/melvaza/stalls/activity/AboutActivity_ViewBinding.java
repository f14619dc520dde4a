/*
 * Binds the name and version text views of AboutActivity after the base back-bar binding has run,
 * and clears them on unbind.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the layout lacks the id or the view has another type.
    target.appNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_app_name, "field 'appNameTxt'", TextView.class);
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'versionTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appNameTxt = null;
    target.versionTxt = null;

    super.unbind();
  }
}
