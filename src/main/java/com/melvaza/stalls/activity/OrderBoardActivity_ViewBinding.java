/*
 * Connects OrderBoardActivity to its layout by finding each required view in the source view and
 * storing it in the matching activity field. It also routes clicks on the two date cells and the
 * export button to the activity's onClick through debouncing listeners. unbind undoes all of this,
 * clearing the fields and detaching the listeners, and may run only once per binding.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;
import com.github.mikephil.charting.charts.LineChart;

public class OrderBoardActivity_ViewBinding extends BaseBackActivity_ViewBinding {
    /**
     * Set in the constructor and cleared first in unbind, so null marks a binding that is already
     * undone.
     */
    private OrderBoardActivity target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View cellStartDateView;
    private View cellEndDateView;
    private View btnExportView;

    /**
     * Searches for the ids across the activity window's whole decor view.
     */
    public OrderBoardActivity_ViewBinding(OrderBoardActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    
    public OrderBoardActivity_ViewBinding(final OrderBoardActivity target, View source) {
        // The base class binds its own views first.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view has the wrong type, and
        // the string names the field in that failure message.
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
        target.startDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_start_date, "field 'startDateTxt'", TextView.class);
        target.endDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_end_date, "field 'endDateTxt'", TextView.class);
        target.orderTotalMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_total_money, "field 'orderTotalMoneyTxt'", TextView.class);
        target.orderTotalCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_total_count, "field 'orderTotalCountTxt'", TextView.class);
        target.orderTotalPackageTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_total_package_count, "field 'orderTotalPackageTxt'", TextView.class);
        target.orderTotalWeightTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_total_weight_count, "field 'orderTotalWeightTxt'", TextView.class);
        target.mLineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'mLineChart'", LineChart.class);
        target.contentCell = Utils.findRequiredViewAsType(source, R.id.cell_content, "field 'contentCell'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);

        cellStartDateView = Utils.findRequiredView(source, R.id.cell_start_date, "method 'onClick'");
        // The debouncing listener drops a click that arrives before the previous one has been
        // handled, so a double tap does not open the picker or start the export twice.
        cellStartDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        cellEndDateView = Utils.findRequiredView(source, R.id.cell_end_date, "method 'onClick'");
        cellEndDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        btnExportView = Utils.findRequiredView(source, R.id.btn_export, "method 'onClick'");
        btnExportView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OrderBoardActivity target = this.target;
        // A second unbind throws here instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScrollView = null;
        target.startDateTxt = null;
        target.endDateTxt = null;
        target.orderTotalMoneyTxt = null;
        target.orderTotalCountTxt = null;
        target.orderTotalPackageTxt = null;
        target.orderTotalWeightTxt = null;
        target.mLineChart = null;
        target.contentCell = null;
        target.mRecyclerView = null;

        // Detaching the listeners stops these views from calling into an activity whose bindings
        // are released.
        cellStartDateView.setOnClickListener(null);
        cellStartDateView = null;
        cellEndDateView.setOnClickListener(null);
        cellEndDateView = null;
        btnExportView.setOnClickListener(null);
        btnExportView = null;

        // The base class bindings are released last, after this class's own.
        super.unbind();
    }
}
