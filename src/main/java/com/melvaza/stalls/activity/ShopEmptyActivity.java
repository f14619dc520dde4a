/*
 * Shows a screen whose only action, the create button, opens ShopCreateActivity and finishes this
 * activity. As a result, pressing back from the create form does not return here.
 */
package com.melvaza.stalls.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;

public class ShopEmptyActivity extends BaseBackActivity implements View.OnClickListener {

    public static void show(Context context) {
        context.startActivity(new Intent(context, ShopEmptyActivity.class));
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle("选择店铺");
    }

    @Override
    @OnClick({R.id.btn_create})
    public void onClick(View v) {
        // Only the create button id starts the hand-off, even though this listener is general.
        if (v.getId() == R.id.btn_create) {
            createShop();
        }
    }

    private void createShop() {
        ShopCreateActivity.show(this);
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_empty;
    }
}
