/*
 * Fills the four view fields of ShopUserAdapter.ViewHolder from a user row and later clears them.
 * The constructor finds each view by id in the row and casts it to the field's type. unbind
 * releases the holder reference first and then nulls every field.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class ShopUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShopUserAdapter.ViewHolder target;

  public ShopUserAdapter$ViewHolder_ViewBinding(ShopUserAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife's required lookup fails with an error that names the field if the row layout has
    // no view with this id or the view is of another type.
    target.userImg = Utils.findRequiredViewAsType(source, R.id.img_user, "field 'userImg'", QMUIRadiusImageView.class);
    target.userNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'userNameTxt'", TextView.class);
    target.userPhoneTxt = Utils.findRequiredViewAsType(source, R.id.txt_user_phone, "field 'userPhoneTxt'", TextView.class);
    target.userTypeTxt = Utils.findRequiredViewAsType(source, R.id.txt_user_type, "field 'userTypeTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ShopUserAdapter.ViewHolder target = this.target;
    // Because target is set to null right after this check, a second call to unbind fails here
    // instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImg = null;
    target.userNameTxt = null;
    target.userPhoneTxt = null;
    target.userTypeTxt = null;
  }
}
