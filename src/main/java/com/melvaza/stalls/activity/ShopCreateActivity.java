/*
 * Lets the user enter a shop name, creates the shop through the shop API service, switches to the
 * new shop by its returned id, and then opens the main screen. createShop checks the name field,
 * shows a loading indicator and sends the create request. Its success callback passes the id to
 * switchShop, which sends a second request and, on success, starts MainActivity and finishes this
 * activity. Each request runs on the IO scheduler and delivers its callbacks on the main thread,
 * and each subscription is added to the inherited mCompositeDisposable.
 */
package com.melvaza.stalls.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.MainActivity;
import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.util.VToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShopCreateActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * No extras are put on the intent, so the screen needs no input from its caller.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, ShopCreateActivity.class));
    }

    @BindView(R.id.edt_shop_name)
    EditText shopNameEdt;

    private ShopApiService mShopService;

    @Override
    protected void initWidget() {
        super.initWidget();
        // The service must be assigned here, before any click can reach createShop, which uses
        // mShopService without a null check.
        mShopService = ApiHttpClient.getInstance().getShopService();
        mTopBar.setTitle("创建店铺");
    }

    @Override
    @OnClick({R.id.btn_create})
    public void onClick(View v) {
        // The id check keeps this general click listener from starting a request for any view
        // other than the create button.
        if (v.getId() == R.id.btn_create) {
            createShop();
        }

    }

    private void createShop() {
        String shopName = shopNameEdt.getText().toString();
        // A null or zero-length name stops here with a toast and sends no request; a name made
        // only of spaces is not empty and passes.
        if (TextUtils.isEmpty(shopName)) {
            VToast.show("请输入店铺名称");
            return;
        }
        VToast.showLoading(this);
        mShopService.createShop(shopName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(ResponseModel<Integer> result) {
                        // The id of the new shop, read from the response, feeds the second
                        // request.
                        int shopId = result.getRtnValue();
                        switchShop(shopId);
                    }

                    @Override
                    public void onFinish() {
                        // This hides the indicator shown before the create request; switchShop
                        // shows its own indicator again.
                        VToast.hideLoading();
                    }
                });
    }

    private void switchShop(Integer shopId) {
        VToast.showLoading(this);
        mShopService.switchShop(shopId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Navigation waits for the switch to succeed, and finish() removes this
                        // form so that back does not return to it.
                        MainActivity.show(ShopCreateActivity.this);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_create;
    }
}
