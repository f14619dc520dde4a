/*
 * Wires a StockBottomSheet's views and callbacks. The constructor looks up each view in source by
 * id, stores it into the sheet's fields, and attaches listeners that forward to the sheet's
 * methods; it keeps every view that carries a listener in a private field. unbind reverses this
 * once: it clears the sheet's fields, detaches the listeners and drops the kept views. Both edit
 * fields share one focus callback but have separate text callbacks, and the three buttons share
 * one click handler that tells them apart by the view passed in.
 */
package com.melvaza.stalls.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class StockBottomSheet_ViewBinding implements Unbinder {
  private StockBottomSheet target;

  private View inEdtView;

  private TextWatcher inEdtTextWatcher;

  private View outEdtView;

  private TextWatcher outEdtTextWatcher;

  private View cancelBtnView;

  private View confirmBtnView;

  private View closeBtnView;

  /**
   * Uses the sheet's window decor view as the lookup root, so getWindow() must already return a
   * window when the binding is created.
   */
  public StockBottomSheet_ViewBinding(StockBottomSheet target) {
    this(target, target.getWindow().getDecorView());
  }

  public StockBottomSheet_ViewBinding(final StockBottomSheet target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error message.
    target.tipTxt = Utils.findRequiredViewAsType(source, R.id.txt_tip, "field 'tipTxt'", TextView.class);
    target.productTitleTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_title, "field 'productTitleTxt'", TextView.class);
    target.productSkuCountTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_sku, "field 'productSkuCountTxt'", TextView.class);
    target.productStockTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_stock, "field 'productStockTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edt_in, "field 'inEdt', method 'onFocusChanged', and method 'onInEdtTextChanged'");
    target.inEdt = Utils.castView(view, R.id.edt_in, "field 'inEdt'", EditText.class);
    inEdtView = view;
    // The focus flag is ignored, so onFocusChanged runs both when the field gains focus and when
    // it loses it.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged();
      }
    });
    // Only afterTextChanged forwards to the sheet, passing the Editable so the sheet sees the
    // whole new text rather than the changed span.
    inEdtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInEdtTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(inEdtTextWatcher);
    // The out field is wired like the in field: the same shared focus callback, but its own text
    // callback.
    view = Utils.findRequiredView(source, R.id.edt_out, "field 'outEdt', method 'onFocusChanged', and method 'onOutEdtTextChanged'");
    target.outEdt = Utils.castView(view, R.id.edt_out, "field 'outEdt'", EditText.class);
    outEdtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChanged();
      }
    });
    outEdtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onOutEdtTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(outEdtTextWatcher);
    target.productPackageTypeInTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_packagetype_in, "field 'productPackageTypeInTxt'", TextView.class);
    target.productPackageTypeOutTxt = Utils.findRequiredViewAsType(source, R.id.txt_product_packagetype_out, "field 'productPackageTypeOutTxt'", TextView.class);
    target.productImg = Utils.findRequiredViewAsType(source, R.id.img_product, "field 'productImg'", QMUIRadiusImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelBtnView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // on a button reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before anything else makes a second unbind throw instead of running on views
    // that are already null.
    StockBottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTxt = null;
    target.productTitleTxt = null;
    target.productSkuCountTxt = null;
    target.productStockTxt = null;
    target.inEdt = null;
    target.outEdt = null;
    target.productPackageTypeInTxt = null;
    target.productPackageTypeOutTxt = null;
    target.productImg = null;

    // The watchers were kept in fields because removeTextChangedListener needs the same instances
    // that were added.
    inEdtView.setOnFocusChangeListener(null);
    ((TextView) inEdtView).removeTextChangedListener(inEdtTextWatcher);
    inEdtTextWatcher = null;
    inEdtView = null;
    outEdtView.setOnFocusChangeListener(null);
    ((TextView) outEdtView).removeTextChangedListener(outEdtTextWatcher);
    outEdtTextWatcher = null;
    outEdtView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
