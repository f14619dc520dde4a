/*
 * Connects OrderManagerFragment's five view fields to their views by id and sends clicks on the
 * start and end date cells to its onClick. The two cells are kept in fields so that unbind can
 * detach their listeners after clearing the target's fields.
 */
package com.melvaza.stalls.fragment.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public class OrderManagerFragment_ViewBinding implements Unbinder {
  private OrderManagerFragment target;

  private View cellStartDateView;
  private View cellEndDateView;

  public OrderManagerFragment_ViewBinding(final OrderManagerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // hold all five views and both cells.
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabSegment, "field 'mTabSegment'", QMUITabSegment.class);
    target.mContentViewPager = Utils.findRequiredViewAsType(source, R.id.contentViewPager, "field 'mContentViewPager'", ViewPager.class);
    target.dateCell = Utils.findRequiredViewAsType(source, R.id.cell_date, "field 'dateCell'", LinearLayout.class);
    target.startDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_start_date, "field 'startDateTxt'", TextView.class);
    target.endDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_end_date, "field 'endDateTxt'", TextView.class);
    cellStartDateView = Utils.findRequiredView(source, R.id.cell_start_date, "method 'onClick'");
    // The debouncing listener drops a click that follows the previous one too quickly, so a double
    // tap opens the picker only once.
    cellStartDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    cellEndDateView = Utils.findRequiredView(source, R.id.cell_end_date, "method 'onClick'");
    cellEndDateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OrderManagerFragment target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabSegment = null;
    target.mContentViewPager = null;
    target.dateCell = null;
    target.startDateTxt = null;
    target.endDateTxt = null;

    cellStartDateView.setOnClickListener(null);
    cellStartDateView = null;
    cellEndDateView.setOnClickListener(null);
    cellEndDateView = null;
  }
}
