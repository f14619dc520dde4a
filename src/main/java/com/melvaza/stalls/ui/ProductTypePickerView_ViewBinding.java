/*
 * Connects ProductTypePickerView's annotated fields and handlers to the views of its layout, and
 * undoes that in unbind. The constructor looks each view up by id under the source view and
 * assigns the target fields. It routes the search field's editor action to search, and clicks on
 * the clear and close buttons to onClick through debouncing listeners. The views that carry
 * listeners are kept in fields so unbind can detach them.
 */
package com.melvaza.stalls.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class ProductTypePickerView_ViewBinding implements Unbinder {
  private ProductTypePickerView target;

  private View searchEdtView;

  private View clearBtnView;

  private View closeBtnView;

  public ProductTypePickerView_ViewBinding(ProductTypePickerView target) {
    // The one-argument form searches the dialog window's decor view, so the layout must already be
    // added to the sheet.
    this(target, target.getWindow().getDecorView());
  }

  public ProductTypePickerView_ViewBinding(final ProductTypePickerView target, View source) {
    this.target = target;

    View view;
    // The description strings name the field and method bound to this id and appear in the error
    // raised when the view is missing or has another type.
    view = Utils.findRequiredView(source, R.id.edt_search, "field 'searchEdt' and method 'search'");
    target.searchEdt = Utils.castView(view, R.id.edt_search, "field 'searchEdt'", EditText.class);
    searchEdtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The value returned by search decides whether the editor action is consumed.
        return target.search(textView, actionId, event);
      }
    });
    target.mCheckedRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_checked, "field 'mCheckedRecyclerView'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.menuTxt = Utils.findRequiredViewAsType(source, R.id.txt_menu, "field 'menuTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'clearBtn' and method 'onClick'");
    target.clearBtn = Utils.castView(view, R.id.btn_clear, "field 'clearBtn'", TextView.class);
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // The close button has no field on the target; its view is kept only so unbind can remove the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProductTypePickerView target = this.target;
    // A second call throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdt = null;
    target.mCheckedRecyclerView = null;
    target.mRecyclerView = null;
    target.menuTxt = null;
    target.clearBtn = null;
    target.line = null;

    ((TextView) searchEdtView).setOnEditorActionListener(null);
    searchEdtView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
