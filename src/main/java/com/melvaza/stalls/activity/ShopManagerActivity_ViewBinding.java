/*
 * The layout lookups happen once, in the two-argument constructor. unbind reverses them, so the
 * activity no longer holds its views and the cells no longer call into it. Each cell view is kept
 * in a field only so its listener can be removed later.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

/**
 * Binds the three shop views and routes clicks on the five cells to ShopManagerActivity.onClick.
 */
public class ShopManagerActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  @UiThread
  public ShopManagerActivity_ViewBinding(ShopManagerActivity target) {
    // Looks the views up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Non-null from construction until unbind; a null value marks the bindings as cleared.
   */
  private ShopManagerActivity target;

  private View cellShopInfo;

  private View cellShopSign;

  private View cellShopUsers;

  private View cellShopDeposit;

  private View cellShopAddress;

  @UiThread
  public ShopManagerActivity_ViewBinding(final ShopManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class, and the message names the field.
    target.shopImg = Utils.findRequiredViewAsType(source, R.id.img_shop, "field 'shopImg'", ImageView.class);
    target.shopNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_shop_name, "field 'shopNameTxt'", TextView.class);
    target.shopSignTxt = Utils.findRequiredViewAsType(source, R.id.txt_shop_sign, "field 'shopSignTxt'", TextView.class);
    // Click bindings put the onClick method name in the error message used when the id is absent.
    view = Utils.findRequiredView(source, R.id.cell_shop_info, "method 'onClick'");
    cellShopInfo = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_shop_sign, "method 'onClick'");
    cellShopSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_shop_users, "method 'onClick'");
    cellShopUsers = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_shop_deposit, "method 'onClick'");
    cellShopDeposit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_shop_address, "method 'onClick'");
    cellShopAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local before it is nulled, so the view fields can still be cleared
    // on the activity.
    ShopManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these drops the activity's references to views of its layout.
    target.shopImg = null;
    target.shopNameTxt = null;
    target.shopSignTxt = null;

    cellShopInfo.setOnClickListener(null);
    cellShopInfo = null;
    cellShopSign.setOnClickListener(null);
    cellShopSign = null;
    cellShopUsers.setOnClickListener(null);
    cellShopUsers = null;
    cellShopDeposit.setOnClickListener(null);
    cellShopDeposit = null;
    cellShopAddress.setOnClickListener(null);
    cellShopAddress = null;

    super.unbind();
  }
}
