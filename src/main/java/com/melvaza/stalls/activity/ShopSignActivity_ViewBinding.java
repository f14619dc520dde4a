/*
 * Looks up the contentViewPager view into ShopSignActivity.mContentViewPager and clears that field
 * again in unbind.
 */
package com.melvaza.stalls.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ShopSignActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ShopSignActivity target;

  @UiThread
  public ShopSignActivity_ViewBinding(ShopSignActivity target) {
    // The window's decor view is the root searched for the pager.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopSignActivity_ViewBinding(ShopSignActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if contentViewPager is missing from the layout or is not a ViewPager.
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ShopSignActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentViewPager = null;

    super.unbind();
  }
}
