/*
 * Connects ProductBoardActivity to its layout. Six views are looked up and stored in the
 * activity's fields. The two date cells and the export button each get a click listener that
 * forwards the tapped view to the activity's onClick, which switches on its id. unbind clears the
 * fields and listeners, then lets the base binding release the inherited views.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ProductBoardActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ProductBoardActivity target;

  private View cellStartDateView;

  private View cellEndDateView;

  private View btnExportView;

  @UiThread
  public ProductBoardActivity_ViewBinding(ProductBoardActivity target) {
    // The binding runs against the window's decor view, so every id in the activity layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductBoardActivity_ViewBinding(final ProductBoardActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, naming the field in
    // the message, so binding fails when the layout lacks any of these views.
    target.startDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_start_date, "field 'startDateTxt'", TextView.class);
    target.endDateTxt = Utils.findRequiredViewAsType(source, R.id.txt_end_date, "field 'endDateTxt'", TextView.class);
    target.productOnSaleCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_onsale_count, "field 'productOnSaleCountTxt'", TextView.class);
    target.productOrderedCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_ordered_count, "field 'productOrderedCountTxt'", TextView.class);
    target.contentCell = Utils.findRequiredViewAsType(source, R.id.cell_content, "field 'contentCell'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // Each clickable view is kept in a field so that unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.cell_start_date, "method 'onClick'");
    cellStartDateView = view;
    // Debouncing drops a tap that arrives before the previous one has been handled, which keeps a
    // double tap from opening the picker or starting the download twice.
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
  }

  @Override
  public void unbind() {
    ProductBoardActivity target = this.target;
    // This guards against a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startDateTxt = null;
    target.endDateTxt = null;
    target.productOnSaleCountTxt = null;
    target.productOrderedCountTxt = null;
    target.contentCell = null;
    target.mRecyclerView = null;

    // Detaching the listeners removes the references these views hold to the activity through the
    // anonymous classes.
    cellStartDateView.setOnClickListener(null);
    cellStartDateView = null;
    cellEndDateView.setOnClickListener(null);
    cellEndDateView = null;
    btnExportView.setOnClickListener(null);
    btnExportView = null;

    // This runs last, so the base binding clears its own views after this level has cleared its
    // fields and listeners.
    super.unbind();
  }
}
