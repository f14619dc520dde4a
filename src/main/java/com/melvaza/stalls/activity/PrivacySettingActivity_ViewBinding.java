/*
 * Connects PrivacySettingActivity to its layout. The two status labels are looked up and stored in
 * the activity's fields, and both permission cells get a click listener that calls the activity's
 * onClick with the tapped view. unbind undoes this, and the base binding handles the inherited
 * views.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class PrivacySettingActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private PrivacySettingActivity target;

  private View cellAllowCameraView;

  private View cellAllowStorageView;

  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    // The window's decor view is used as the root, so the lookups search the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup throws if the id is missing or the view is not a TextView, and the quoted field
    // name goes into that error message.
    target.allowCameraTxt = Utils.findRequiredViewAsType(source, R.id.txt_allow_camera, "field 'allowCameraTxt'", TextView.class);
    target.allowStorageTxt = Utils.findRequiredViewAsType(source, R.id.txt_allow_storage, "field 'allowStorageTxt'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cell_allow_camera, "method 'onClick'");
    cellAllowCameraView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled,
    // so a quick double tap does not request permission twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_allow_storage, "method 'onClick'");
    cellAllowStorageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // A second call to unbind fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allowCameraTxt = null;
    target.allowStorageTxt = null;

    // Removing the listeners means these views no longer hold the anonymous classes that reference
    // the activity.
    cellAllowCameraView.setOnClickListener(null);
    cellAllowCameraView = null;
    cellAllowStorageView.setOnClickListener(null);
    cellAllowStorageView = null;

    super.unbind();
  }
}
