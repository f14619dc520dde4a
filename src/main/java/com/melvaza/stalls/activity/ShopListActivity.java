/*
 * Shows the user's shops in a recycler list, lets the user filter it by name and, on a tap,
 * switches the account's current shop and opens MainActivity. The list comes either from an intent
 * extra passed by the two-argument show or from getMyShopList on the server; both paths end in
 * onRequestSuccess, and the result is kept in mList. search filters mList into the adapter,
 * onItemClick reads the tapped shop back from the adapter, and switchShop saves it into the stored
 * account before leaving. The top bar's right text button opens ShopCreateActivity.
 */
package com.melvaza.stalls.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.OnEditorAction;

import com.melvaza.stalls.MainActivity;
import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.ShopListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.base.BaseRecyclerViewActivity;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseRecyclerViewActivity<ShopInfoModel> implements View.OnClickListener {
    /**
     * Shop API client, set in initWidget and used by requestData and switchShop.
     */
    private ShopApiService mShopService;
    /**
     * Full shop list as last loaded, or null while nothing is loaded. search filters this list and
     * never the adapter's current items, and once it is set requestData returns it without a
     * network call.
     */
    private List<ShopInfoModel> mList;

    public static void show(Context activity) {
        activity.startActivity(new Intent(activity, ShopListActivity.class));
    }

    /**
     * The extra is stored as Serializable under the key "list", which initBundle reads back. The
     * cast needs the list to be an ArrayList at runtime, or it throws ClassCastException.
     */
    public static void show(Context activity, List<ShopInfoModel> list) {
        Intent intent = new Intent(activity, ShopListActivity.class);
        intent.putExtra("list", (ArrayList) list);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_list;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mShopService = ApiHttpClient.getInstance().getShopService();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightTextButton("创建", R.id.topbar_btn_add)
                .setOnClickListener(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Only a bundle that holds "list" sets mList. Without it mList stays null and requestData
        // loads from the server.
        if (bundle!=null && bundle.containsKey("list")) {
            mList = (ArrayList<ShopInfoModel>)bundle.getSerializable("list");
        }
    }

    @Override
    protected void requestData() {
        // A list handed in through the intent, or one already fetched, is shown directly, with no
        // request and no loading indicator.
        if (mList != null) {
            onRequestSuccess(mList);
            return;
        }
        VToast.showLoading(this);
        // The request runs on the io scheduler and its callbacks on the main thread, where
        // onRequestSuccess and the loading toast may touch views.
        mShopService.getMyShopList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<ShopInfoModel>>() {
                    @Override
                    public void onSuccess(List<ShopInfoModel> list) {
                        // Caching the result makes later requestData calls reuse it instead of
                        // fetching again.
                        mList = list;
                        onRequestSuccess(mList);
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription goes into the base class's mCompositeDisposable, which
                        // switchShop also uses.
                        mCompositeDisposable.add(disposable);
                    }
                });
    }

    @Override
    protected BaseRecyclerAdapter<ShopInfoModel> getRecyclerAdapter() {
        return new ShopListAdapter(this);
    }

    @Override
    protected String getTitleText() {
        return "选择店铺";
    }

    @Override
    public void onItemClick(int position, long id) {
        super.onItemClick(position, id);
        // position indexes the adapter's current items, which after a search are the filtered
        // list. That is why the shop is read from the adapter rather than from mList.
        ShopInfoModel shop = mAdapter.getItem(position);
        switchShop(shop);
    }

    private void switchShop(final ShopInfoModel shop) {
        VToast.showLoading(this);
        mShopService.switchShop(shop.getShopId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String s) {
                        // With no stored account a fresh AccountModel is made, so the chosen shop
                        // is saved even then. The string returned by the server is not used.
                        AccountModel user = AccountHelper.getUser();
                        if (user == null) {
                            user = new AccountModel();
                        }

                        user.setLoginShop(shop);
                        // The account is saved before MainActivity starts, and finish then closes
                        // this screen.
                        AccountHelper.login(user);
                        MainActivity.show(ShopListActivity.this);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the top bar's right button, registered in initTopBar, is handled here.
            case R.id.topbar_btn_add:
                ShopCreateActivity.show(this);
                break;
        }
    }

    /**
     * Runs on any editor action from edt_search. Empty text shows the whole loaded list again and
     * returns false, so the editor's default handling still happens and the keyboard stays open.
     */
    @OnEditorAction(R.id.edt_search)
    public boolean search(TextView v, int actionId, KeyEvent keyEvent) {
        String keySearch = v.getText().toString();
        if (keySearch == null || keySearch.isEmpty()) {
            if (mAdapter != null && mList != null)
                mAdapter.resetItem(mList);
            return false;
        }
        // From here on the editor action is consumed: the keyboard is hidden and true is returned,
        // even when nothing is loaded yet to filter.
        VDevice.hideSoftKeyboard(v);
        if (mAdapter == null || mList == null)
            return true;
        // Keep only the shops whose name matches the search text
        List<ShopInfoModel> list = new ArrayList();
        // Each search filters the whole loaded list, not the result of the one before.
        for (ShopInfoModel model : mList) {
            // Example: with names "Fresh Fruit" and "Fish Market", the text "FRU" is lowercased to
            // "fru", which "fresh fruit" contains, so only the first shop stays.
            if (keySearch.equals(model.getShopName().toLowerCase())
                || model.getShopName().toLowerCase().contains(keySearch.toLowerCase()))
                list.add(model);
        }
        mAdapter.resetItem(list);
        return true;
    }
}
