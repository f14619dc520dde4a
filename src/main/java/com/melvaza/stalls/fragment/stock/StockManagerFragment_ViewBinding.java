/*
 * Binds StockManagerFragment to its layout. The constructor fills the recycler view and empty view
 * fields and sends the search editor's actions to search, whose return value decides whether each
 * action is consumed. unbind clears the fields and the editor listener, and throws if it is called
 * a second time.
 */
package com.melvaza.stalls.fragment.stock;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public class StockManagerFragment_ViewBinding implements Unbinder {
  private StockManagerFragment target;

  /**
   * Kept only so unbind can remove the editor listener.
   */
  private View edtSearchView;

  public StockManagerFragment_ViewBinding(final StockManagerFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", QMUIEmptyView.class);
    view = Utils.findRequiredView(source, R.id.edt_search, "method 'search'");
    edtSearchView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.search(p0, p1, p2);
      }
    });
  }

  @Override
  public void unbind() {
    StockManagerFragment target = this.target;
    // A second unbind throws instead of touching the views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;

    ((TextView) edtSearchView).setOnEditorActionListener(null);
    edtSearchView = null;
  }
}
