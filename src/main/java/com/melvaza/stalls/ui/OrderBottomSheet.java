/*
 * Bottom sheet that collects a buyer name, a destination and a sale mode to open an order. On
 * construction it inflates its layout, binds views, shows the logged-in handler's name and fetches
 * buyer names from the shop service to fill the name field's suggestion dropdown, with a loading
 * indicator while the request runs. Tapping commit checks that all three fields are non-empty,
 * hands them to the registered listener and dismisses. Set the listener before commit, or the
 * values are never delivered.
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

import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.BuyerSearchAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.model.UserInfoModel;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 开单
 */
public class OrderBottomSheet extends QMUIBottomSheet implements View.OnClickListener {

    private Context mContext;
    @BindView(R.id.edt_buerName)
    AutoCompleteEditText buyerNameEdt;
    @BindView(R.id.edt_buyerTo)
    EditText buyerToEdt;
    @BindView(R.id.edt_saleMode)
    EditText saleModeEdt;
    @BindView(R.id.txt_user_name)
    TextView userNameTxt;

    private Listener mListener;
    ShopApiService mService;

    BuyerSearchAdapter<String> mSearchAdapter;

    public OrderBottomSheet(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        addContentView(R.layout.bottom_sheet_order);
        // Binding must come after addContentView so the annotated views exist; until then the
        // bound fields are null.
        ButterKnife.bind(this);
        mService = ApiHttpClient.getInstance().getShopService();
        UserInfoModel userInfo = AccountHelper.getLoginUser();
        // With no logged-in user the handler label keeps whatever text the layout gives it.
        if (userInfo != null) {
            userNameTxt.setText("经手人：" + userInfo.getUserName());
        }
        VToast.showLoading(mContext);
        // An empty query fetches the buyer name list. The adapter is only created on success, so
        // the dropdown has no suggestions before the response arrives.
        mService.getBuyerNames("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<String>>() {
                    @Override
                    public void onSuccess(List<String> strings) {
                        mSearchAdapter = new BuyerSearchAdapter<>(mContext, R.layout.item_list_shop_buyer, strings, 5);
                        buyerNameEdt.setAdapter(mSearchAdapter);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    @OnClick({R.id.btn_close, R.id.btn_commit, R.id.edt_buerName})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_commit:
                onCommit();
                break;
            // Tapping the name field opens the suggestions without any typing.
            case R.id.edt_buerName:
                showBuyerNames();
                break;
            default:
                break;
        }
    }

    private void showBuyerNames() {
        // Skips showDropDown when the popup is already visible.
        if (!buyerNameEdt.isPopupShowing()){
            buyerNameEdt.showDropDown();
        }
    }

    private void onCommit() {
        String buyerName = buyerNameEdt.getText().toString();
        String buyerTo = buyerToEdt.getText().toString();
        String saleMode = saleModeEdt.getText().toString();
        // Checks run in the order name, sale mode, destination. The first empty field shows its
        // prompt and returns, so the sheet stays open for correction.
        if (TextUtils.isEmpty(buyerName)) {
            VToast.show(mContext, "请输入客户名称");
            return;
        } else if (TextUtils.isEmpty(saleMode)) {
            VToast.show(mContext, "请输入销售模式");
            return;
        } else if (TextUtils.isEmpty(buyerTo)) {
            VToast.show(mContext, "请输入购买者去向");
            return;
        }
        // With no listener the input is discarded, but the sheet still closes.
        if(mListener!=null){
            mListener.onCommit(buyerName,buyerTo,saleMode);
        }
        dismiss();
    }

    public interface Listener {
        /**
         * Arguments come in the order buyer, destination, sale mode, which differs from the order
         * the fields are checked in.
         */
        void onCommit(String buyer, String buyerTo, String saleMode);
    }
}
