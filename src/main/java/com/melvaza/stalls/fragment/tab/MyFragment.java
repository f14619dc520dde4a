/*
 * Shows the "my" tab: a header with the logged-in user's name, role and phone plus the shop's
 * image and name, and a list of cells that open account, about, web-notice and privacy screens or
 * check for an update. The header is drawn from AccountHelper's cached user and shop. initData
 * fetches both records again, writes them into that cache and broadcasts refresh events. This
 * fragment listens for those same events, so a fetch ends with the header redrawn. initWidget must
 * create both services before initData is called.
 */
package com.melvaza.stalls.fragment.tab;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.activity.AboutActivity;
import com.melvaza.stalls.activity.PrivacySettingActivity;
import com.melvaza.stalls.activity.ShopListActivity;
import com.melvaza.stalls.activity.UserInfoActivity;
import com.melvaza.stalls.activity.WebViewActivity;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseFragment;
import com.melvaza.stalls.base.IResponse;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.model.UpdateVersionModel;
import com.melvaza.stalls.model.UserInfoModel;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的
 *
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so MyFragment_ViewBinding can assign these and null them in unbind.
     */
    @BindView(R.id.txt_user_name)
    TextView userNameTxt;
    @BindView(R.id.txt_role_name)
    TextView roleNameTxt;
    @BindView(R.id.txt_mobile_ph)
    TextView mobilePhTxt;
    @BindView(R.id.img_shop)
    ImageView shopImg;
    @BindView(R.id.txt_shop_name)
    TextView shopNameTxt;

    private UserApiService mUserService;
    private ShopApiService mShopService;
    /**
     * The event subscription is kept apart from mCompositeDisposable and disposed in onDestroy.
     */
    Disposable mSubscriber;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initWidget() {
        mUserService = ApiHttpClient.getInstance().getUserService();
        mShopService = ApiHttpClient.getInstance().getShopService();
        mSubscriber = RxUtil.getVAppEventObservable()
                .subscribe(new Consumer<VAppEvent>() {
                    @Override
                    public void accept(VAppEvent event) throws Exception {
                        switch (event.getWhat()) {
                            // A user change and a shop change both redraw the whole header,
                            // because initTopBar reads both caches.
                            case VAppEvent.OP_REFRESH_USER:
                            case VAppEvent.OP_REFRESH_SHOP:
                                initTopBar();
                                break;
                            case VAppEvent.OP_REFRESH_ACCOUNT_CACHE:
                                // A cache-refresh event fetches both records from the backend
                                // again.
                                initData();
                                break;
                        }
                    }
                });
    }

    /**
     * The user part and the shop part are filled independently; a null cache entry leaves its own
     * views unchanged.
     */
    private void initTopBar(){
        UserInfoModel user = AccountHelper.getLoginUser();
        if (user != null) {
            //姓名
            userNameTxt.setText(user.getUserName());
            //角色
            roleNameTxt.setText(user.getRole());
            //联系电话
            mobilePhTxt.setText(user.getMobilePh());
        }

        ShopInfoModel shop = AccountHelper.getLoginShop();
        if (shop != null) {
            //头像
            getImageLoader().load(shop.getImgUrl())
                    .override(QMUIDisplayHelper.dp2px(mContext, 64), QMUIDisplayHelper.dp2px(mContext, 64))
                    .placeholder(R.mipmap.bg_default_image)
                    .error(R.mipmap.bg_default_image)
                    .centerCrop()
                    .into(shopImg);
            //店铺名称
            shopNameTxt.setText(shop.getShopName());
        }
    }

    @Override
    protected void initData() {
        VToast.showLoading(mContext);
        // merge subscribes to both requests at once and emits each result as it arrives, in either
        // order. So a single observer typed as Object receives both, and onSuccess sorts them by
        // class.
        Observable.merge(mShopService.getShopInfo(), mUserService.getUserInfo())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        // Each branch reads the cached account, replaces one part and writes it
                        // back. This needs an account already cached, since the getUser result is
                        // dereferenced without a check.
                        if(result instanceof UserInfoModel){
                            AccountModel account = AccountHelper.getUser();
                            account.setLoginUser((UserInfoModel)result);
                            // The cache is written before the event is sent, so subscribers such
                            // as this fragment's initTopBar read the new user.
                            AccountHelper.updateUserCache(account);
                            //刷新登录信息
                            RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_USER));
                        }
                        if(result instanceof ShopInfoModel){
                            AccountModel account = AccountHelper.getUser();
                            account.setLoginShop((ShopInfoModel)result);
                            // Same order for the shop: update the cache first, then send
                            // OP_REFRESH_SHOP.
                            AccountHelper.updateUserCache(account);
                            //刷新登录信息
                            RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_SHOP));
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

    @Override
    @OnClick({R.id.btn_switch, R.id.cell_user, R.id.cell_about_us, R.id.cell_protocol, R.id.cell_privacy_policy, R.id.cell_privacy_setting, R.id.cell_check_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_switch:
                ShopListActivity.show(mContext);
                break;
            case R.id.cell_user:
                UserInfoActivity.show(mContext);
                break;
            case R.id.cell_about_us:
                AboutActivity.show(mContext);
                break;
            case R.id.cell_protocol:
                // The protocol and privacy-policy cells open the same web view screen, each with
                // its own notice page.
                WebViewActivity.show(getActivity(), "http://m.stalls.example/NoticeView/Notice?id=170");
                break;
            case R.id.cell_privacy_policy:
                WebViewActivity.show(getActivity(), "http://m.stalls.example/NoticeView/Notice?id=169");
                break;
            case R.id.cell_privacy_setting:
                PrivacySettingActivity.show(getActivity());
                break;
            case R.id.cell_check_update:
                checkVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Tells whether the backend's version record is newer than this install; nothing is downloaded.
     */
    private void checkVersion() {
        ApiHttpClient.getInstance().checkVersion(new IResponse<UpdateVersionModel>() {
            @Override
            public void onResponse(UpdateVersionModel version) {
                PackageInfo info;
                try {
                    // Flag 0 requests only basic package data; versionCode is the installed build
                    // number compared below.
                    info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // Without package info there is nothing to compare, so no message is shown.
                    return;
                }
                // The comparison is strictly greater, so equal codes count as up to date. Example:
                // backend 12 against installed 11 shows the new version name, while 11 against 11
                // shows the installed versionName.
                if (version.getVersionCode() > info.versionCode) {
                    VToast.show(mContext, "发现新版本 " + version.getVersionName());
                } else {
                    VToast.show(mContext, "当前已是最新版本 " + info.versionName);
                }
            }

            // A failed check shows nothing to the user.
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                // Tracked with the other request subscriptions so it is disposed with them.
                mCompositeDisposable.add(disposable);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy without a prior initWidget.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }
}
