/*
 * Connects the shop board activity to its layout. It finds six text views and assigns them to the
 * activity's fields. It also puts click listeners on the order and product cells that forward to
 * the activity's onClick. Any required view that is missing makes the lookup fail. unbind clears
 * the fields and listeners and may run only once.
 */
package com.melvaza.stalls.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;

public class ShopBoardActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private ShopBoardActivity target;

  private View orderBoardCellView;

  private View productBoardCellView;

  public ShopBoardActivity_ViewBinding(ShopBoardActivity target) {
    // The one-argument form searches the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ShopBoardActivity_ViewBinding(final ShopBoardActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tranMoneyTxt = Utils.findRequiredViewAsType(source, R.id.txt_tran_money, "field 'tranMoneyTxt'", TextView.class);
    target.orderCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_order_count, "field 'orderCountTxt'", TextView.class);
    target.packageCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_package_count, "field 'packageCountTxt'", TextView.class);
    target.weightCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_weight_count, "field 'weightCountTxt'", TextView.class);
    target.productOnSaleTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_onsale_count, "field 'productOnSaleTxt'", TextView.class);
    target.productOrderedTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_ordered_count, "field 'productOrderedTxt'", TextView.class);
    // The description text is used only in the error raised when the view is missing.
    orderBoardCellView = Utils.findRequiredView(source, R.id.cell_order_board, "method 'onClick'");
    // The debouncing listener filters quick repeat taps, so a double tap does not open the board
    // twice.
    orderBoardCellView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    productBoardCellView = Utils.findRequiredView(source, R.id.cell_product_board, "method 'onClick'");
    productBoardCellView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ShopBoardActivity target = this.target;
    // target is set to null just below, so a second unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tranMoneyTxt = null;
    target.orderCountTxt = null;
    target.packageCountTxt = null;
    target.weightCountTxt = null;
    target.productOnSaleTxt = null;
    target.productOrderedTxt = null;

    // The listeners hold the activity, so each is detached before its view reference is dropped.
    orderBoardCellView.setOnClickListener(null);
    orderBoardCellView = null;
    productBoardCellView.setOnClickListener(null);
    productBoardCellView = null;

    super.unbind();
  }
}
