/*
 * Connects the product editing screen's views to its fields and handlers after the parent binding
 * has run. The constructor looks up each view by id under one root view. It stores the inputs and
 * cells on the activity. Clicks on the type, unit, origin and description inputs, on their cells,
 * and on the sale and stock buttons all go to the activity's single onClick, and edits in the
 * stock input go to onStockEdtTextChanged. unbind is called once, later, to undo all of it.
 */
package com.melvaza.stalls.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

/**
 * Holds the bound activity and every view that got a listener, so unbind can detach exactly those
 * listeners; views bound only as fields need no reference here.
 */
public class ProductEditActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  /**
   * Set to null by unbind; a second unbind then sees null and throws.
   */
  private ProductEditActivity target;

  private View productTypeEdtView;

  private View productUnitEdtView;

  /**
   * Kept so unbind can remove this same watcher instance from the stock input, since removal
   * matches the object that was added.
   */
  private TextWatcher stockEdtTextWatcher;

  private View productStockEdtView;

  private View productOriginEdtView;

  private View productDescriptionEdtView;

  /**
   * Cells and buttons (this field and the four below) have no activity field, so this reference is
   * unbind's only handle for clearing their click listeners.
   */
  private View productTypeCellView;

  private View productOriginCellView;

  private View productDescriptionCellView;

  private View saleBtnView;

  private View stockBtnView;

  @UiThread
  public ProductEditActivity_ViewBinding(ProductEditActivity target) {
    // Uses the window's decor view as the root, so every id is searched over the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductEditActivity_ViewBinding(final ProductEditActivity target, View source) {
    // The parent binds its own views first, under the same root.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an EditText; the quoted
    // text names the field in that error.
    target.productTitleEdt = Utils.findRequiredViewAsType(source, R.id.edt_product_title, "field 'productTitleEdt'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // A view that needs both a field and a click handler is looked up once and then cast, so one
    // lookup serves both; the message names the method too.
    view = Utils.findRequiredView(source, R.id.edt_product_type, "field 'productTypeEdt' and method 'onClick'");
    target.productTypeEdt = Utils.castView(view, R.id.edt_product_type, "field 'productTypeEdt'", EditText.class);
    productTypeEdtView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick once;
    // onClick has to tell the sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.productUnitPriceCell = Utils.findRequiredViewAsType(source, R.id.cell_product_unitprice, "field 'productUnitPriceCell'", LinearLayout.class);
    target.productUnitPriceEdt = Utils.findRequiredViewAsType(source, R.id.edt_product_unitprice, "field 'productUnitPriceEdt'", EditText.class);
    target.productPackageCell = Utils.findRequiredViewAsType(source, R.id.cell_product_package, "field 'productPackageCell'", LinearLayout.class);
    target.productPackageEdt = Utils.findRequiredViewAsType(source, R.id.edt_product_package, "field 'productPackageEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edt_product_unit, "field 'productUnitEdt' and method 'onClick'");
    target.productUnitEdt = Utils.castView(view, R.id.edt_product_unit, "field 'productUnitEdt'", EditText.class);
    productUnitEdtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.productPriceEdt = Utils.findRequiredViewAsType(source, R.id.edt_product_price, "field 'productPriceEdt'", EditText.class);
    target.productStockCell = Utils.findRequiredViewAsType(source, R.id.cell_product_stock, "field 'productStockCell'", QMUIRoundLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edt_product_stock, "field 'productStockEdt' and method 'onStockEdtTextChanged'");
    target.productStockEdt = Utils.castView(view, R.id.edt_product_stock, "field 'productStockEdt'", EditText.class);
    productStockEdtView = view;
    // Only afterTextChanged does any work, so the activity gets the stock text once per edit,
    // after the change has been applied.
    stockEdtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // castParam passes the Editable on as a CharSequence to match the handler's parameter
        // type, and throws if the cast fails.
        target.onStockEdtTextChanged(Utils.castParam(p0, "afterTextChanged", 0, "onStockEdtTextChanged", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(stockEdtTextWatcher);
    view = Utils.findRequiredView(source, R.id.edt_product_origin, "field 'productOriginEdt' and method 'onClick'");
    target.productOriginEdt = Utils.castView(view, R.id.edt_product_origin, "field 'productOriginEdt'", EditText.class);
    productOriginEdtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_product_description, "field 'productDescriptionEdt' and method 'onClick'");
    target.productDescriptionEdt = Utils.castView(view, R.id.edt_product_description, "field 'productDescriptionEdt'", EditText.class);
    productDescriptionEdtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Cells are bound for clicks only; tapping the row reaches the same onClick as tapping its
    // input.
    view = Utils.findRequiredView(source, R.id.cell_product_type, "method 'onClick'");
    productTypeCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_product_origin, "method 'onClick'");
    productOriginCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cell_product_description, "method 'onClick'");
    productDescriptionCellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sale and stock buttons also share onClick and are told apart there by id.
    view = Utils.findRequiredView(source, R.id.btn_sale, "method 'onClick'");
    saleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stock, "method 'onClick'");
    stockBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProductEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeat call fails at the check above even if a later step
    // throws.
    this.target = null;

    // Nulls the activity's view fields so the activity no longer refers to views from this layout.
    target.productTitleEdt = null;
    target.mRecyclerView = null;
    target.productTypeEdt = null;
    target.productUnitPriceCell = null;
    target.productUnitPriceEdt = null;
    target.productPackageCell = null;
    target.productPackageEdt = null;
    target.productUnitEdt = null;
    target.productPriceEdt = null;
    target.productStockCell = null;
    target.productStockEdt = null;
    target.productOriginEdt = null;
    target.productDescriptionEdt = null;

    // Each listener is detached before its view reference is dropped; the listeners capture the
    // activity, so views that keep them keep the activity reachable.
    productTypeEdtView.setOnClickListener(null);
    productTypeEdtView = null;
    productUnitEdtView.setOnClickListener(null);
    productUnitEdtView = null;
    ((TextView) productStockEdtView).removeTextChangedListener(stockEdtTextWatcher);
    stockEdtTextWatcher = null;
    productStockEdtView = null;
    productOriginEdtView.setOnClickListener(null);
    productOriginEdtView = null;
    productDescriptionEdtView.setOnClickListener(null);
    productDescriptionEdtView = null;
    productTypeCellView.setOnClickListener(null);
    productTypeCellView = null;
    productOriginCellView.setOnClickListener(null);
    productOriginCellView = null;
    productDescriptionCellView.setOnClickListener(null);
    productDescriptionCellView = null;
    saleBtnView.setOnClickListener(null);
    saleBtnView = null;
    stockBtnView.setOnClickListener(null);
    stockBtnView = null;

    // The parent's bindings are released last, after this class's own.
    super.unbind();
  }
}
