/*
 * Binds the stock screen's tab segment and view pager to their fields by id, after the base
 * binding, and clears them again on unbind.
 */
package com.melvaza.stalls.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class StockManagerActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private StockManagerActivity target;

  public StockManagerActivity_ViewBinding(StockManagerActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StockManagerActivity_ViewBinding(StockManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    StockManagerActivity target = this.target;
    // Rejects a second unbind. The target is cleared first, then the two fields, and the base
    // binding last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabSegment = null;
    target.mContentViewPager = null;

    super.unbind();
  }
}
