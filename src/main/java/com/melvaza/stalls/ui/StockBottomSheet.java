/*
 * Bottom sheet for adjusting one product's stock: the user types an inbound or an outbound
 * quantity, sees the resulting stock and confirms. setModel loads the product and resets both
 * fields. The text callbacks keep the quantities and the preview within min and max, and the focus
 * callback lets only one field stay editable once the other holds a positive amount. Confirm
 * passes (in, out) to the Listener and then dismisses, while cancel and close only dismiss.
 * ButterKnife binds the views and callbacks in init, so they are live from construction.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvaza.stalls.R;
import com.melvaza.stalls.model.ProductListModel;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheetRootLayout;

public class StockBottomSheet extends QMUIBottomSheet {

    private Context mContext;
    /**
     * Stock after an inbound change is capped at max; stock after an outbound change may not fall
     * below min.
     */
    private int max = 100000;
    private int min = 0;
    /**
     * The last quantities parsed from the two fields; onConfirm reports them as they stand.
     */
    private int in, out;
    private RequestManager mGlide;
    private int mImageSize;
    private ProductListModel mProduct;
    private Listener mListener;
    @BindView(R.id.txt_tip)
    TextView tipTxt;
    @BindView(R.id.txt_product_title)
    TextView productTitleTxt;
    @BindView(R.id.txt_product_sku)
    TextView productSkuCountTxt;
    @BindView(R.id.txt_product_stock)
    TextView productStockTxt;
    @BindView(R.id.edt_in)
    EditText inEdt;
    @BindView(R.id.edt_out)
    EditText outEdt;
    @BindView(R.id.txt_product_packagetype_in)
    TextView productPackageTypeInTxt;
    @BindView(R.id.txt_product_packagetype_out)
    TextView productPackageTypeOutTxt;
    @BindView(R.id.img_product)
    QMUIRadiusImageView productImg;

    public StockBottomSheet(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        addContentView(R.layout.bottom_sheet_stock);
        ButterKnife.bind(this);
        mGlide = Glide.with(mContext);
        // 50 dp converted to pixels and used as Glide's target size for the product thumbnail.
        mImageSize = QMUIDisplayHelper.dp2px(mContext, 50);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @OnFocusChange({R.id.edt_in, R.id.edt_out})
    public void onFocusChanged() {
        // A positive outbound amount locks the inbound field, and a positive inbound amount locks
        // the outbound field. This runs only on focus changes; emptying a field re-enables the
        // other field through the text callbacks.
        if (out > 0) {
            inEdt.setEnabled(false);
        } else {
            inEdt.setEnabled(true);
        }
        if (in > 0) {
            outEdt.setEnabled(false);
        } else {
            outEdt.setEnabled(true);
        }

        // The tip stays hidden while both quantities are zero and shows as soon as either is
        // positive.
        if (in <= 0 && out <= 0) {
            tipTxt.setVisibility(View.INVISIBLE);
        } else {
            tipTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * setModel must run first, because mProduct is read here. Non-numeric text counts as 0.
     * Example: stock 99990 and input 20 gives 100010, so in becomes 10. setText fires this callback
     * again with 10, which passes.
     */
    @OnTextChanged(value = R.id.edt_in, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onInEdtTextChanged(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            outEdt.setEnabled(true);
            in = 0;
            productStockTxt.setText("库存：" + mProduct.getStockCount());
            return;
        }
        in = StringUtil.toInt(text.toString(), 0);

        // The stock string is parsed as a float and then truncated, so "12.7" counts as 12.
        int stockCount = (int) StringUtil.toFloat(mProduct.getStockCount());
        int count = stockCount;
        count += in;
        if (count > max) {
            VToast.showFailTip(mContext, "总库存量不能超过" + max);
            count = max;
            in = count - stockCount;
            inEdt.setText(String.valueOf(in));
        }
        productStockTxt.setText("库存：" + mProduct.getStockCount() + "\t\t变化后库存：" + count);

    }

    @OnTextChanged(value = R.id.edt_out, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onOutEdtTextChanged(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            inEdt.setEnabled(true);
            out = 0;
            productStockTxt.setText("库存：" + mProduct.getStockCount());
            return;
        }
        // Example: stock 30, typed 45 gives −15, which is below 0. out becomes 30 and the preview
        // shows 0. setText then fires this callback again with 30, which yields exactly 0 and
        // passes.
        out = StringUtil.toInt(text.toString(), 0);

        int stockCount = (int) StringUtil.toFloat(mProduct.getStockCount());
        int count = stockCount;
        count -= out;
        if (count < min) {
            VToast.showFailTip(mContext, "库存量不能小于0");
            // out is clamped to the whole current stock, the largest amount that can be removed.
            out = stockCount;
            count = min;
            outEdt.setText(String.valueOf(out));
        }
        productStockTxt.setText("库存：" + mProduct.getStockCount() + "\t\t变化后库存：" + count);
    }


    /**
     * mProduct is assigned before clearing the fields, because setText("") triggers the text
     * callbacks, which read mProduct.
     */
    public void setModel(ProductListModel product) {
        this.mProduct = product;
        // A placeholder shows while the image loads, and the same image replaces it if loading
        // fails.
        mGlide.load(product.getImgUrl())
                .override(mImageSize)
                .placeholder(R.mipmap.bg_default_image)
                .error(R.mipmap.bg_default_image)
                .into(productImg);
        productSkuCountTxt.setText("规格：" + this.mProduct.getPackageWeight() + "公斤/" + this.mProduct.getPackageName());
        productTitleTxt.setText(this.mProduct.getTitle());
        productStockTxt.setText("库存：" + this.mProduct.getStockCount());
        productPackageTypeInTxt.setText(this.mProduct.getPackageName());
        productPackageTypeOutTxt.setText(this.mProduct.getPackageName());
        in = 0;
        out = 0;
        // Clearing both fields runs each text callback's empty branch, which re-enables both
        // fields and resets the stock label.
        inEdt.setText("");
        outEdt.setText("");
        tipTxt.setVisibility(View.INVISIBLE);

    }

    @Override
    public void show() {
        // The guard keeps an already visible sheet from being shown a second time.
        if (!isShowing()) {
            super.show();
        }
    }

    @OnClick({R.id.btn_cancel, R.id.btn_confirm, R.id.btn_close})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_confirm:
                onConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is closed through inEdt before the sheet leaves the screen, while the field
        // is still attached.
        VDevice.closeKeyboard(inEdt);
        super.dismiss();
    }

    @Override
    public QMUIBottomSheetRootLayout getRootView() {
        return super.getRootView();
    }

    private void onConfirm() {
        if (mListener != null) {
            // With no listener set the values are dropped, but the sheet is still dismissed.
            mListener.onConfirm(in, out);
        }
        dismiss();
    }


    public interface Listener {

        void onConfirm(int in, int out);
    }
}
