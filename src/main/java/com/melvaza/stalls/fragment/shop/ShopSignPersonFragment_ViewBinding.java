/*
 * Binds ShopSignPersonFragment's annotated fields to views found in a source view and sends clicks
 * on four of them to the fragment's onClick. The constructor does all lookups at once, and
 * ButterKnife's findRequired* helpers throw if an id is missing or a view has the wrong type.
 * unbind reverses every assignment and listener.
 */
package com.melvaza.stalls.fragment.shop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvaza.stalls.R;

public class ShopSignPersonFragment_ViewBinding implements Unbinder {
    private ShopSignPersonFragment target;

    /**
     * These four views are kept only so unbind can detach their click listeners.
     */
    private View btnSendCodeView;

    private View btnUploadFrontView;

    private View btnUploadBackView;

    private View btnConfirmView;

    public ShopSignPersonFragment_ViewBinding(final ShopSignPersonFragment target, View source) {
        this.target = target;

        View view;
        target.nameEdt = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'nameEdt'", EditText.class);
        target.cardCodeEdt = Utils.findRequiredViewAsType(source, R.id.edt_card_code, "field 'cardCodeEdt'", EditText.class);
        target.phoneCodeCell = Utils.findRequiredViewAsType(source, R.id.cell_phone_code, "field 'phoneCodeCell'", LinearLayout.class);
        target.phoneCodeEdt = Utils.findRequiredViewAsType(source, R.id.edt_phone_code, "field 'phoneCodeEdt'", EditText.class);
        // Each clickable view is found once, cast into its fragment field and remembered for
        // unbind. Its DebouncingOnClickListener drops a repeated click that arrives before the
        // previous one has been handled, so double taps do not call onClick twice.
        view = Utils.findRequiredView(source, R.id.btn_send_code, "field 'sendCodeBtn' and method 'onClick'");
        target.sendCodeBtn = Utils.castView(view, R.id.btn_send_code, "field 'sendCodeBtn'", Button.class);
        btnSendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload_front, "field 'uploadFrontBtn' and method 'onClick'");
        target.uploadFrontBtn = Utils.castView(view, R.id.btn_upload_front, "field 'uploadFrontBtn'", ImageView.class);
        btnUploadFrontView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload_back, "field 'uploadBackBtn' and method 'onClick'");
        target.uploadBackBtn = Utils.castView(view, R.id.btn_upload_back, "field 'uploadBackBtn'", ImageView.class);
        btnUploadBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'confirmBtn' and method 'onClick'");
        target.confirmBtn = Utils.castView(view, R.id.btn_confirm, "field 'confirmBtn'", Button.class);
        btnConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two text views have no click handler, so only their fields are set.
        target.tipTxt = Utils.findRequiredViewAsType(source, R.id.txt_tip, "field 'tipTxt'", TextView.class);
        target.sendTipTxt = Utils.findRequiredViewAsType(source, R.id.txt_send_tip, "field 'sendTipTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        ShopSignPersonFragment target = this.target;
        // target is set to null first, so a second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameEdt = null;
        target.cardCodeEdt = null;
        target.phoneCodeCell = null;
        target.phoneCodeEdt = null;
        target.sendCodeBtn = null;
        target.uploadFrontBtn = null;
        target.uploadBackBtn = null;
        target.confirmBtn = null;
        target.tipTxt = null;
        target.sendTipTxt = null;

        // Detaching the listeners stops the views from holding references back to the fragment
        // after unbind.
        btnSendCodeView.setOnClickListener(null);
        btnSendCodeView = null;
        btnUploadFrontView.setOnClickListener(null);
        btnUploadFrontView = null;
        btnUploadBackView.setOnClickListener(null);
        btnUploadBackView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;
    }
}
