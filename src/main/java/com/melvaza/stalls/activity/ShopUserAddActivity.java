/*
 * Collects an account phone number and one of four roles, then asks the server to create a shop
 * sub-account with them. initWidget fills the role list from roles. A tap on a role records its
 * position in mCheckedIndex and marks it in the adapter. The confirm button checks both inputs
 * before sending createShopUser with the chosen role's value. On success a toast is shown, an
 * OP_REFRESH_LIST app event is sent and the screen closes.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.ShopRoleAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.enums.ShopUserRoleEnum;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.VToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class ShopUserAddActivity extends BaseBackActivity implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, ShopUserAddActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.edt_account)
    EditText accountEdt;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ShopRoleAdapter mAdapter;
    /**
     * Fixed order of the roles offered. The adapter is filled from this same list, so an item
     * position is also an index into it.
     */
    private List<ShopUserRoleEnum> roles = Arrays.asList(
            ShopUserRoleEnum.高级管理员, ShopUserRoleEnum.普通管理员,
            ShopUserRoleEnum.客服, ShopUserRoleEnum.配货
    );

    private ShopApiService mShopService;
    /**
     * Position of the tapped role, or -1 while none has been chosen. onConfirm refuses to send
     * until it changes.
     */
    private int mCheckedIndex = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_user_add;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mShopService = ApiHttpClient.getInstance().getShopService();
        mTopBar.setTitle("创建子账号");
        mAdapter = new ShopRoleAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mAdapter.resetItem(roles);
    }

    @OnClick(R.id.btn_confirm)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                onConfirm();
                break;
        }
    }

    private void onConfirm() {
        String account = accountEdt.getText().toString();
        // Only emptiness is checked here; the text is sent as typed.
        if (TextUtils.isEmpty(account)) {
            VToast.show(this, "请输入注册手机号");
            return;
        }

        if (mCheckedIndex == -1) {
            VToast.show(this, "请选择帐号权限");
            return;
        }

        VToast.showLoading(this);
        // Example: tapping the third row sets mCheckedIndex to 2, so the value of roles.get(2) is
        // sent with the account.
        mShopService.createShopUser(account, roles.get(mCheckedIndex).getValue())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        VToast.show(ShopUserAddActivity.this, "添加成功");
                        refresh();
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept in the base class's mCompositeDisposable together with the screen's
                        // other subscriptions.
                        mCompositeDisposable.add(d);
                    }
                });
    }

    /**
     * Reports through the shared app event stream instead of an activity result, so the screen
     * that opened this one gets no direct reply.
     */
    private void refresh() {
        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_LIST));
    }

    @Override
    public void onItemClick(int position, long id) {
        mCheckedIndex = position;
        ShopUserRoleEnum role = roles.get(position);
        // The adapter is told the checked role by its enum name, not by its position.
        mAdapter.setChecked(role.name());
    }
}
