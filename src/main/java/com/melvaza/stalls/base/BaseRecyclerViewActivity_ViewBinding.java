/*
 * Finds the activity's list views by id, stores them in its fields, and clears them on unbind. The
 * one-argument constructor searches the window's decor view. The same target and root go to the
 * superclass binding first.
 */
package com.melvaza.stalls.base;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.ui.RecyclerRefreshLayout;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public class BaseRecyclerViewActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private BaseRecyclerViewActivity target;

  public BaseRecyclerViewActivity_ViewBinding(BaseRecyclerViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseRecyclerViewActivity_ViewBinding(BaseRecyclerViewActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and names the field in
    // the message.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", FrameLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'mRefreshLayout'", RecyclerRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", QMUIEmptyView.class);
  }

  @Override
  public void unbind() {
    BaseRecyclerViewActivity target = this.target;
    // A second unbind throws. The fields are nulled before super.unbind, so the activity no longer
    // holds these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmptyView = null;

    super.unbind();
  }
}
