/*
 * Connects StockLogFragment's annotated fields and handlers to the views of its inflated layout,
 * and clears them again on unbind. The constructor looks up each required view and assigns the
 * four bound fields. It routes clicks on both date cells and the export button to onClick through
 * a debouncing listener, and the search editor's action to search. unbind detaches every listener
 * and nulls the fields, and it can succeed only once.
 */
package com.melvaza.stalls.fragment.stock;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.ui.RecyclerRefreshLayout;

public class StockLogFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null target marks the bindings as already
   * cleared.
   */
  private StockLogFragment target;

  /**
   * These views are kept only so unbind can remove the listeners set on them.
   */
  private View cellStartDateView;

  private View cellEndDateView;

  private View edtSearchView;

  private View btnExportView;

  public StockLogFragment_ViewBinding(final StockLogFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups, so a missing view fails here while binding rather than later at use.
    target.startDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_start_date, "field 'startDateTxt'", TextView.class);
    target.endDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_end_date, "field 'endDateTxt'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'mRefreshLayout'", RecyclerRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.cell_start_date, "method 'onClick'");
    cellStartDateView = view;
    // The debouncing listener drops a click that arrives too soon after another, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_end_date, "method 'onClick'");
    cellEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_export, "method 'onClick'");
    btnExportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_search, "method 'search'");
    edtSearchView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The fragment's return value decides whether the editor action counts as handled.
        return target.search(p0, p1, p2);
      }
    });
  }

  @Override
  public void unbind() {
    StockLogFragment target = this.target;
    // A second unbind throws instead of touching the views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startDateTxt = null;
    target.endDateTxt = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;

    cellStartDateView.setOnClickListener(null);
    cellStartDateView = null;
    cellEndDateView.setOnClickListener(null);
    cellEndDateView = null;
    btnExportView.setOnClickListener(null);
    btnExportView = null;
    ((TextView) edtSearchView).setOnEditorActionListener(null);
    edtSearchView = null;
  }
}
