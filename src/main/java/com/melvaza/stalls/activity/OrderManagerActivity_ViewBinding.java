/*
 * Binds OrderManagerActivity's ViewPager field from its layout, using the activity window's decor
 * view as the root when no root is given. unbind clears that field and the stored target before
 * the base binding unbinds, and calling it a second time throws IllegalStateException.
 */
package com.melvaza.stalls.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class OrderManagerActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private OrderManagerActivity target;

  public OrderManagerActivity_ViewBinding(OrderManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderManagerActivity_ViewBinding(OrderManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    OrderManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentViewPager = null;

    super.unbind();
  }
}
