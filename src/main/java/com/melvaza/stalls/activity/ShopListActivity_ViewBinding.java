/*
 * Connects the edt_search view of a ShopListActivity to its search method, and unbind takes that
 * link down again.
 */
package com.melvaza.stalls.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseRecyclerViewActivity_ViewBinding;

public class ShopListActivity_ViewBinding extends BaseRecyclerViewActivity_ViewBinding {
  private ShopListActivity target;

  private View edtSearch;

  @UiThread
  public ShopListActivity_ViewBinding(ShopListActivity target) {
    // Uses the window's decor view as the root in which edt_search is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopListActivity_ViewBinding(final ShopListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout has no edt_search, and its message names the search
    // method.
    view = Utils.findRequiredView(source, R.id.edt_search, "method 'search'");
    edtSearch = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The listener returns search's result, so search decides whether the editor action counts
        // as handled.
        return target.search(p0, p1, p2);
      }
    });
  }

  @Override
  public void unbind() {
    // Because target is cleared first, a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ((TextView) edtSearch).setOnEditorActionListener(null);
    edtSearch = null;

    super.unbind();
  }
}
