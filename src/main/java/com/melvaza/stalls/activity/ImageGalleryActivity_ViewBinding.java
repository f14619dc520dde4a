/*
 * Binds the pager and the index label of ImageGalleryActivity directly, with no base binding to
 * chain to, and clears both on unbind.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.ui.PreviewerViewPager;

public class ImageGalleryActivity_ViewBinding implements Unbinder {
  private ImageGalleryActivity target;

  public ImageGalleryActivity_ViewBinding(ImageGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImageGalleryActivity_ViewBinding(ImageGalleryActivity target, View source) {
    this.target = target;

    // The view with id vp_image must be a PreviewerViewPager, or the lookup throws.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'mViewPager'", PreviewerViewPager.class);
    target.indexTxt = Utils.findRequiredViewAsType(source, R.id.txt_index, "field 'indexTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageGalleryActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.indexTxt = null;
  }
}
