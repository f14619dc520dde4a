/*
 * Shows today's shop figures: order totals (money, orders, packages, weight) and product counts
 * (on sale, ordered). Both requests use today's date as start and end and run merged on an io
 * thread. Each response is told apart by its type and fills its own text views, so they may arrive
 * in either order. A loading indicator is shown before the requests and hidden in onFinish.
 * Tapping a cell opens the order board or the product board.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.StaOrderTotalModel;
import com.melvaza.stalls.model.StaProductTotalModel;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ShopBoardActivity extends BaseBackActivity implements View.OnClickListener {

    @BindView(R.id.txt_tran_money)
    TextView tranMoneyTxt;
    @BindView(R.id.txt_order_count)
    TextView orderCountTxt;
    @BindView(R.id.txt_package_count)
    TextView packageCountTxt;
    @BindView(R.id.txt_weight_count)
    TextView weightCountTxt;
    @BindView(R.id.txt_product_onsale_count)
    TextView productOnSaleTxt;
    @BindView(R.id.txt_product_ordered_count)
    TextView productOrderedTxt;

    private StaOrderTotalModel mStaOrderTotalModel;
    private StaProductTotalModel mStaProductTotalModel;
    private ShopApiService mShopService;

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ShopBoardActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_board;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // initData calls this service, so it is fetched during widget setup.
        mShopService = ApiHttpClient.getInstance().getShopService();
        mTopBar.setTitle("经营数据");
    }

    @Override
    protected void initData() {
        super.initData();
        VToast.showLoading(this);

        // Passing the same date as both bounds limits the figures to today.
        String date = StringUtil.getDateTime("yyyy-MM-dd");
        // merge passes each response on as soon as it arrives. Each is handled on the main thread,
        // and the network calls run on io.
        Observable.merge(
                mShopService.getStaOrderTotal(date, date),
                mShopService.getStaProductCount(date, date)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // These are two separate checks, so a response of neither type is ignored.
                        if (response instanceof StaOrderTotalModel) {
                            mStaOrderTotalModel = (StaOrderTotalModel) response;
                            bindStaOrderTotalUI();
                        }
                        if (response instanceof StaProductTotalModel) {
                            mStaProductTotalModel = (StaProductTotalModel) response;
                            bindStaProductTotalUI();
                        }
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }
                });
    }

    private void bindStaOrderTotalUI() {
        // Only the money figure is formatted; the other values go to the views as returned.
        tranMoneyTxt.setText(StringUtil.formatMoney(mStaOrderTotalModel.getTotalMoney()));
        orderCountTxt.setText(mStaOrderTotalModel.getTotalOrderCount());
        packageCountTxt.setText(mStaOrderTotalModel.getTotalPackageCount());
        weightCountTxt.setText(mStaOrderTotalModel.getTotalWeight());
    }

    private void bindStaProductTotalUI() {
        productOnSaleTxt.setText(mStaProductTotalModel.getInSaleCount());
        productOrderedTxt.setText(mStaProductTotalModel.getOrderCount());
    }

    /**
     * Handles taps on both cells; the binding class wires the listeners and forwards them here.
     */
    @OnClick({R.id.cell_order_board, R.id.cell_product_board})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cell_order_board:
                OrderBoardActivity.show(this);
                break;
            case R.id.cell_product_board:
                ProductBoardActivity.show(this);
                break;
        }
    }
}
