/*
 * Binds the product management screen's search field, tab bar, pager and create button to the
 * activity after the parent binding runs. Editor actions from the search field go to search, and
 * its result is returned to the field; clicks on the create button go to onClick. unbind clears
 * the fields and detaches both listeners.
 */
package com.melvaza.stalls.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class ProductManagerActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ProductManagerActivity target;

  /**
   * Kept so unbind can remove the editor action listener.
   */
  private View searchEdtView;

  private View createBtnView;

  @UiThread
  public ProductManagerActivity_ViewBinding(ProductManagerActivity target) {
    // Searches the whole window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductManagerActivity_ViewBinding(final ProductManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.edt_search, "field 'searchEdt' and method 'search'");
    target.searchEdt = Utils.castView(view, R.id.edt_search, "field 'searchEdt'", EditText.class);
    searchEdtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.search(p0, p1, p2);
      }
    });
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "method 'onClick'");
    createBtnView = view;
    // Rapid repeat taps are dropped, so one quick double tap opens the edit screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProductManagerActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdt = null;
    target.mTabSegment = null;
    target.mContentViewPager = null;

    ((TextView) searchEdtView).setOnEditorActionListener(null);
    searchEdtView = null;
    createBtnView.setOnClickListener(null);
    createBtnView = null;

    // The parent's bindings are released last.
    super.unbind();
  }
}
