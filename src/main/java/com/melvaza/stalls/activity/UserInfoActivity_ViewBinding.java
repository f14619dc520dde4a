/*
 * Connects UserInfoActivity to its layout: the constructor finds the avatar image and the two text
 * views and stores them in the activity's fields, then hooks six clickable views so that each
 * debounced click lands in the activity's single onClick, which tells them apart by id. unbind
 * reverses all of this and can be called only once.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  /**
   * Cleared in unbind, where a null value marks the binding as already released.
   */
  private UserInfoActivity target;

  /**
   * Kept only so that unbind can detach its listener.
   */
  private View cellAvatarView;

  private View cellNameView;

  private View cellNicknameView;

  private View cellResetPasswordView;

  private View cellCancelAccountView;

    private View btnLogoutView;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Searches the whole window's decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing from the layout or the
    // view has a different type.
    target.mAvatarImg = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mAvatarImg'", ImageView.class);
    target.mNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_Name, "field 'mNameTxt'", TextView.class);
    target.mNickNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_nickname, "field 'mNickNameTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cell_avatar, "method 'onClick'");
    cellAvatarView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_name, "method 'onClick'");
    cellNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_nickname, "method 'onClick'");
    cellNicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_reset_password, "method 'onClick'");
    cellResetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_cancel_account, "method 'onClick'");
    cellCancelAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    btnLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second call throws here, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarImg = null;
    target.mNameTxt = null;
    target.mNickNameTxt = null;

    // Removing the listeners drops their references to the activity, so the released views no
    // longer keep it alive.
    cellAvatarView.setOnClickListener(null);
    cellAvatarView = null;
    cellNameView.setOnClickListener(null);
    cellNameView = null;
    cellNicknameView.setOnClickListener(null);
    cellNicknameView = null;
    cellResetPasswordView.setOnClickListener(null);
    cellResetPasswordView = null;
    cellCancelAccountView.setOnClickListener(null);
    cellCancelAccountView = null;

    btnLogoutView.setOnClickListener(null);
    btnLogoutView = null;

    // The parent's bindings are released last, after this class's own.
    super.unbind();
  }
}
