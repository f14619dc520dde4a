/*
 * Connects a MyFragment to its inflated layout. The constructor finds the five header views by id
 * and stores them in the fragment's fields. It also attaches a click listener to each of the seven
 * clickable cells, and every listener calls MyFragment.onClick. unbind reverses this once: it
 * nulls the header fields and detaches every listener. Calling unbind a second time throws.
 */
package com.melvaza.stalls.fragment.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  /**
   * These cells are not fields of MyFragment, so these references are the only way unbind can
   * reach them to remove their listeners.
   */
  private View cellUserView;
  private View btnSwitchView;
  private View cellProtocolView;
  private View cellPrivacyPolicyView;
  private View cellPrivacySettingView;
  private View cellCheckUpdateView;
  private View cellAboutUsView;

  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type.
    target.userNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'userNameTxt'", TextView.class);
    target.roleNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_role_name, "field 'roleNameTxt'", TextView.class);
    target.mobilePhTxt = Utils.findRequiredViewAsType(source, R.id.txt_mobile_ph, "field 'mobilePhTxt'", TextView.class);
    target.shopImg = Utils.findRequiredViewAsType(source, R.id.img_shop, "field 'shopImg'", ImageView.class);
    target.shopNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_shop_name, "field 'shopNameTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cell_user, "method 'onClick'");
    cellUserView = view;
    // The debouncing listener drops a click that overlaps one still being handled, then passes the
    // view to onClick, which chooses the action from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch, "method 'onClick'");
    btnSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_protocol, "method 'onClick'");
    cellProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_privacy_policy, "method 'onClick'");
    cellPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_privacy_setting, "method 'onClick'");
    cellPrivacySettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_check_update, "method 'onClick'");
    cellCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_about_us, "method 'onClick'");
    cellAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is nulled before anything else, so a repeated call fails at the check above
    // instead of clearing twice.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTxt = null;
    target.roleNameTxt = null;
    target.mobilePhTxt = null;
    target.shopImg = null;
    target.shopNameTxt = null;

    // Removing each listener releases the listener's reference to the fragment, which the listener
    // captured in the constructor.
    cellUserView.setOnClickListener(null);
    cellUserView = null;
    btnSwitchView.setOnClickListener(null);
    btnSwitchView = null;
    cellProtocolView.setOnClickListener(null);
    cellProtocolView = null;
    cellPrivacyPolicyView.setOnClickListener(null);
    cellPrivacyPolicyView = null;
    cellPrivacySettingView.setOnClickListener(null);
    cellPrivacySettingView = null;
    cellCheckUpdateView.setOnClickListener(null);
    cellCheckUpdateView = null;
    cellAboutUsView.setOnClickListener(null);
    cellAboutUsView = null;
  }
}
