/*
 * Connects a HomeFragment to its inflated layout. The constructor finds each required view by id
 * and writes it into the fragment's fields. It also attaches a click listener to every button, and
 * each listener calls HomeFragment.onClick. unbind reverses this once: it nulls the fragment's
 * view fields and detaches every listener. The binding and the fragment therefore share the view
 * fields. The fragment may use those fields only between construction and unbind.
 */
package com.melvaza.stalls.fragment.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * The target is cleared in unbind, and its null value is how a second unbind call is detected.
   */
  private HomeFragment target;

  /**
   * A reference is kept for every clickable view, including those not bound to a fragment field,
   * so unbind can detach each listener.
   */
  private View btnOrderPrintView;
  private View btnShopView;
  private View btnSignView;
  private View btnProductView;
  private View btnOrderView;
  private View btnRevenueView;
  private View btnOrderSearchView;
  private View btnProductPubView;
  private View btnAccountView;
  private View btnSaleMoneyView;
  private View btnSaleWeightView;
  private View btnStockView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the layout lacks the id or
    // the view has another type, so a layout change shows up at binding time.
    target.shopImg = Utils.findRequiredViewAsType(source, R.id.img_shop, "field 'shopImg'", ImageView.class);
    target.shopNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_shop_name, "field 'shopNameTxt'", TextView.class);
    // This view is both the orderPrintBtn field and a click source, so it is looked up once as a
    // plain View and then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_order_print, "field 'orderPrintBtn' and method 'onClick'");
    target.orderPrintBtn = Utils.castView(view, R.id.btn_order_print, "field 'orderPrintBtn'", LinearLayout.class);
    btnOrderPrintView = view;
    // DebouncingOnClickListener ignores a click that arrives while a previous click is still being
    // handled, then passes the view on; onClick chooses the screen from the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a field only; no click listener is attached to this view.
    target.printCell = Utils.findRequiredViewAsType(source, R.id.cell_print, "field 'printCell'", LinearLayout.class);
    target.tTransMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_TTransMoney, "field 'tTransMoneyTxt'", TextView.class);
    target.yTransMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_YTransMoney, "field 'yTransMoneyTxt'", TextView.class);
    target.tTransWeightTxt = Utils.findRequiredViewAsType(source, R.id.txt_TTransWeight, "field 'tTransWeightTxt'", TextView.class);
    target.yTransWeightTxt = Utils.findRequiredViewAsType(source, R.id.txt_YTransWeight, "field 'yTransWeightTxt'", TextView.class);
    // The remaining click views are not fields of HomeFragment, so only these binding fields keep
    // them for unbind.
    view = Utils.findRequiredView(source, R.id.btn_shop, "method 'onClick'");
    btnShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_product_pub, "method 'onClick'");
    btnProductPubView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_product, "method 'onClick'");
    btnProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order, "method 'onClick'");
    btnOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_revenue, "method 'onClick'");
    btnRevenueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_order_search, "method 'onClick'");
    btnOrderSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign, "method 'onClick'");
    btnSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_account, "method 'onClick'");
    btnAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sale_money, "method 'onClick'");
    btnSaleMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sale_weight, "method 'onClick'");
    btnSaleWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stock, "method 'onClick'");
    btnStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled first, so any later call throws instead
    // of clearing twice.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so code in HomeFragment that reads them
    // after unbind would get null.
    target.shopImg = null;
    target.shopNameTxt = null;
    target.orderPrintBtn = null;
    target.printCell = null;
    target.tTransMoneyTxt = null;
    target.yTransMoneyTxt = null;
    target.tTransWeightTxt = null;
    target.yTransWeightTxt = null;

    // Detaching each listener removes the listener's reference to the fragment, which the listener
    // captured in the constructor.
    btnOrderPrintView.setOnClickListener(null);
    btnOrderPrintView = null;
    btnShopView.setOnClickListener(null);
    btnShopView = null;
    btnProductPubView.setOnClickListener(null);
    btnProductPubView = null;
    btnProductView.setOnClickListener(null);
    btnProductView = null;
    btnOrderView.setOnClickListener(null);
    btnOrderView = null;
    btnRevenueView.setOnClickListener(null);
    btnRevenueView = null;
    btnOrderSearchView.setOnClickListener(null);
    btnOrderSearchView = null;
    btnSignView.setOnClickListener(null);
    btnSignView = null;
    btnAccountView.setOnClickListener(null);
    btnAccountView = null;
    btnSaleMoneyView.setOnClickListener(null);
    btnSaleMoneyView = null;
    btnSaleWeightView.setOnClickListener(null);
    btnSaleWeightView = null;
    btnStockView.setOnClickListener(null);
    btnStockView = null;
  }
}
