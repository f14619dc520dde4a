/*
 * Shows the current login shop's picture, name and auth status, and opens the shop info, sign and
 * users screens from their cells. The shop is read from AccountHelper when the screen is built. It
 * is read again each time an OP_REFRESH_SHOP app event arrives, through a subscription kept in
 * mSubscriber and disposed in onDestroy.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.disposables.Disposable;

public class ShopManagerActivity extends BaseBackActivity implements View.OnClickListener {
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, ShopManagerActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.img_shop)
    ImageView shopImg;

    @BindView(R.id.txt_shop_name)
    TextView shopNameTxt;

    @BindView(R.id.txt_shop_sign)
    TextView shopSignTxt;


    /**
     * Subscription to the app event stream. It is held so onDestroy can dispose it and stop the
     * refresh callback once the screen is gone.
     */
    Disposable mSubscriber;

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_manager;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle("店铺管理");
        initShopInfo();
        // Reload the shop info when the app event 3002 arrives
        mSubscriber = RxUtil.getVAppEventObservable()
                .subscribe(appEvent -> {
                    // Events with any other what value are ignored.
                    switch (appEvent.getWhat()) {
                        case VAppEvent.OP_REFRESH_SHOP:
                            initShopInfo();
                            break;
                    }
                });
    }

    private void initShopInfo() {
        // With no login shop the views are left as they were, so a refresh that finds none keeps
        // the old content.
        ShopInfoModel shopInfoModel = AccountHelper.getLoginShop();
        if (shopInfoModel != null) {
            // The picture is loaded at 64 dp square, converted to pixels for this screen's
            // density, and cropped to fill. The default image is shown while it loads and when
            // loading fails.
            getImageLoader()
                    .load(shopInfoModel.getImgUrl())
                    .override(QMUIDisplayHelper.dp2px(this, 64),QMUIDisplayHelper.dp2px(this, 64))
                    .placeholder(R.mipmap.bg_default_image)
                    .error(R.mipmap.bg_default_image)
                    .centerCrop()
                    .into(shopImg);
            shopNameTxt.setText(shopInfoModel.getShopName());
            shopSignTxt.setText(shopInfoModel.getAuthStatus().toString());
        }
    }

    @Override
    @OnClick({R.id.cell_shop_info, R.id.cell_shop_sign, R.id.cell_shop_users, R.id.cell_shop_deposit, R.id.cell_shop_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cell_shop_info:
                ShopInfoActivity.show(this);
                break;
            case R.id.cell_shop_sign:
                ShopSignActivity.show(this);
                break;
            case R.id.cell_shop_users:
                ShopUsersActivity.show(this);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null if initWidget never reached the subscribe call.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }
}
