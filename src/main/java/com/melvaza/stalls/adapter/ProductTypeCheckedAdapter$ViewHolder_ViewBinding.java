/*
 * Connects the product-type step row holder to its layout, looking up the name text and three
 * plain views by id in the constructor and nulling them again in unbind.
 */
package com.melvaza.stalls.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class ProductTypeCheckedAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProductTypeCheckedAdapter.ViewHolder target;

  public ProductTypeCheckedAdapter$ViewHolder_ViewBinding(
      ProductTypeCheckedAdapter.ViewHolder target, View source) {
    this.target = target;

    target.typeNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_type_name, "field 'typeNameTxt'", TextView.class);
    // The three indicator views are found as plain Views with no cast, since the adapter only sets
    // their backgrounds.
    target.topIndicator = Utils.findRequiredView(source, R.id.top_indicator, "field 'topIndicator'");
    target.bottomIndicator = Utils.findRequiredView(source, R.id.bottom_indicator, "field 'bottomIndicator'");
    target.stepCircle = Utils.findRequiredView(source, R.id.step_circle, "field 'stepCircle'");
  }

  @Override
  public void unbind() {
    ProductTypeCheckedAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw at the check above instead of
    // running again.
    this.target = null;

    target.typeNameTxt = null;
    target.topIndicator = null;
    target.bottomIndicator = null;
    target.stepCircle = null;
  }
}
