/*
 * Connects OrderCreateActivity's annotated fields to the views in its layout and routes clicks on
 * btn_commit to the activity's onClick. The two-argument constructor lets the base binding run
 * first, then looks up each required view under the given root; the one-argument form uses the
 * activity window's decor view as that root. unbind clears every field it set and removes the
 * click listener, and a second call throws IllegalStateException.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public class OrderCreateActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private OrderCreateActivity target;

  /**
   * Kept so that unbind can remove the click listener installed below.
   */
  private View commitBtnView;

  public OrderCreateActivity_ViewBinding(OrderCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrderCreateActivity_ViewBinding(final OrderCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'commitBtn' and method 'onClick'");
    target.commitBtn = Utils.castView(view, R.id.btn_commit, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    // DebouncingOnClickListener drops clicks that come too soon after the previous one, so one
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.totalMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_money, "field 'totalMoneyTxt'", TextView.class);
    target.totalCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_total_count, "field 'totalCountTxt'", TextView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", QMUIEmptyView.class);
  }

  @Override
  public void unbind() {
    OrderCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.commitBtn = null;
    target.totalMoneyTxt = null;
    target.totalCountTxt = null;
    target.mEmptyView = null;

    commitBtnView.setOnClickListener(null);
    commitBtnView = null;

    super.unbind();
  }
}
