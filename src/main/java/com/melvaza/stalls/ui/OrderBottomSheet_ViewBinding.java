/*
 * Connects an OrderBottomSheet to the views of its layout: the constructor finds each required
 * view under a source view, stores four of them in the sheet's fields, and sends clicks on the
 * buyer-name field, the close button and the commit button to the sheet's one onClick, passing the
 * clicked view. unbind undoes this once, clearing the fields and the listeners; a second call
 * throws.
 */
package com.melvaza.stalls.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class OrderBottomSheet_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind; a null here marks the binding as already cleared.
     */
    private OrderBottomSheet target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    private View buyerNameView;
    private View closeView;
    private View commitView;

    public OrderBottomSheet_ViewBinding(OrderBottomSheet target)
    {
        // Searches the sheet's window decor view, so the sheet must already have a window when
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public OrderBottomSheet_ViewBinding(final OrderBottomSheet target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the source, with the description naming
        // what needed it.
        view = Utils.findRequiredView(source, R.id.edt_buerName, "field 'buyerNameEdt' and method 'onClick'");
        target.buyerNameEdt = Utils.castView(view, R.id.edt_buerName, "field 'buyerNameEdt'", AutoCompleteEditText.class);
        buyerNameView = view;
        // The debouncing listener ignores a further click that arrives before the pending one is
        // handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        target.buyerToEdt = Utils.findRequiredViewAsType(source, R.id.edt_buyerTo, "field 'buyerToEdt'", EditText.class);
        target.saleModeEdt = Utils.findRequiredViewAsType(source, R.id.edt_saleMode, "field 'saleModeEdt'", EditText.class);
        target.userNameTxt = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'userNameTxt'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClick'");
        commitView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind()
    {
        OrderBottomSheet target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buyerNameEdt = null;
        target.buyerToEdt = null;
        target.saleModeEdt = null;
        target.userNameTxt = null;

        buyerNameView.setOnClickListener(null);
        buyerNameView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
