/*
 * Shows the seller's workbench tab: a header with the logged-in shop's image and name, four
 * transaction totals fetched from the shop service, and a grid of buttons that open management
 * screens. Data flows one way: sta4Index results are stored in model and copied into the labels by
 * initView on the main thread. An app-wide event stream redraws the header when the shop changes.
 * It also marks the totals stale, and onResume reloads them once the tab is shown again.
 * initWidget must run before initData, because it creates the shop service that initData calls.
 */
package com.melvaza.stalls.fragment.tab;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.activity.OrderCreateActivity;
import com.melvaza.stalls.activity.OrderManagerActivity;
import com.melvaza.stalls.activity.ProductEditActivity;
import com.melvaza.stalls.activity.ProductManagerActivity;
import com.melvaza.stalls.activity.ShopBoardActivity;
import com.melvaza.stalls.activity.ShopManagerActivity;
import com.melvaza.stalls.activity.ShopSignActivity;
import com.melvaza.stalls.activity.ShopUsersActivity;
import com.melvaza.stalls.activity.StockManagerActivity;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseFragment;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.model.Sta4IndexModel;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 工作台首页
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private rather than private because HomeFragment_ViewBinding assigns these fields
     * directly and sets them back to null in unbind.
     */
    @BindView(R.id.img_shop)
    ImageView shopImg;
    @BindView(R.id.txt_shop_name)
    TextView shopNameTxt;
    @BindView(R.id.btn_order_print)
    LinearLayout orderPrintBtn;
    @BindView(R.id.cell_print)
    LinearLayout printCell;
    /**
     * initView fills the T labels from the first total getters and the Y labels from the second
     * ones.
     */
    @BindView(R.id.txt_TTransMoney)
    TextView tTransMoneyTxt;
    @BindView(R.id.txt_YTransMoney)
    TextView yTransMoneyTxt;
    @BindView(R.id.txt_TTransWeight)
    TextView tTransWeightTxt;
    @BindView(R.id.txt_YTransWeight)
    TextView yTransWeightTxt;

    private ShopApiService mShopService;
    /**
     * The event-bus subscription is held on its own so onDestroy can dispose it; request
     * subscriptions go into mCompositeDisposable instead.
     */
    Disposable mSubscriber;
    /**
     * Holds the latest statistics response and is null until the first successful sta4Index call.
     * initView reads it without a null check, so initView may run only after this is assigned.
     */
    private Sta4IndexModel model;
    /**
     * Set by an OP_REFRESH_INDEX event and consumed in onResume, so several events before the next
     * resume still cause only one reload.
     */
    private boolean refreshFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initWidget() {
        initTopBar();
        // Must be assigned before initData runs, since initData dereferences it.
        mShopService = ApiHttpClient.getInstance().getShopService();
        mSubscriber = RxUtil.getVAppEventObservable()
                .subscribe(new Consumer<VAppEvent>() {
                    @Override
                    public void accept(VAppEvent event) throws Exception {
                        switch (event.getWhat()) {
                            case VAppEvent.OP_REFRESH_SHOP:
                                // A shop change redraws only the header; the totals are not
                                // fetched again here.
                                initTopBar();
                                break;
                            case VAppEvent.OP_REFRESH_INDEX:
                                // The reload is only marked here, not started, and waits for the
                                // fragment's next onResume.
                                refreshFlag = true;
                                break;
                        }
                    }
                });
    }

    /**
     * Reads the cached login shop; when none is cached, the header keeps whatever it last showed.
     */
    private void initTopBar() {
        ShopInfoModel shop = AccountHelper.getLoginShop();
        if (shop != null) {
            //头像
            getImageLoader().load(shop.getImgUrl())
                    .override(QMUIDisplayHelper.dp2px(mContext, 40), QMUIDisplayHelper.dp2px(mContext, 40))
                    .placeholder(R.mipmap.bg_default_image)
                    .error(R.mipmap.bg_default_image)
                    .centerCrop()
                    .into(shopImg);
            //店名
            shopNameTxt.setText(shop.getShopName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(refreshFlag){
            // The flag is cleared before the request starts, so an event that arrives during
            // loading sets it again and triggers one more reload on a later resume.
            refreshFlag = false;
            initData();
        }
    }

    @Override
    protected void initData() {
        // The overlay is hidden again in onFinish rather than onSuccess.
        VToast.showLoading(mContext);
        mShopService.sta4Index()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Sta4IndexModel>() {
                    @Override
                    public void onSuccess(Sta4IndexModel result) {
                        model = result;
                        initView();
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Added so this request is disposed together with the fragment's other
                        // request subscriptions.
                        mCompositeDisposable.add(d);
                    }
                });
    }

    /**
     * Every label goes through StringUtil.formatMoney, including the two weight figures.
     */
    private void initView(){
        tTransMoneyTxt.setText(StringUtil.formatMoney(model.getTotalMoney1()));
        yTransMoneyTxt.setText(StringUtil.formatMoney(model.getTotalMoney2()));
        tTransWeightTxt.setText(StringUtil.formatMoney(model.getTotalWeight1()));
        yTransWeightTxt.setText(StringUtil.formatMoney(model.getTotalWeight2()));
    }

    @Override
    @OnClick({R.id.btn_order_print, R.id.btn_product_pub, R.id.btn_product, R.id.btn_order, R.id.btn_revenue, R.id.btn_order_search,
            R.id.btn_shop, R.id.btn_sign, R.id.btn_account, R.id.btn_sale_money, R.id.btn_sale_weight, R.id.btn_stock})
    public void onClick(View view) {
        switch (view.getId()) {
            //商品发布
            case R.id.btn_product_pub:
                ProductEditActivity.show(getActivity());
                break;
            //商品管理
            case R.id.btn_product:
                ProductManagerActivity.show(getActivity());
                break;
            //订单管理
            case R.id.btn_order:
                OrderManagerActivity.show(getActivity());
                break;
            //营收数据
            case R.id.btn_sale_money:
            // Three buttons share one destination by falling through to the same case.
            case R.id.btn_sale_weight:
            case R.id.btn_revenue:
                ShopBoardActivity.show(getActivity());
                break;
            //订单打印
            case R.id.btn_order_print:
                showOrderCreate();
                break;
            case R.id.btn_order_search:
                // Opens the same order manager screen as btn_order, with an extra string argument.
                OrderManagerActivity.show(getActivity(), "出门证查询");
                break;
            //门店管理
            case R.id.btn_shop:
                ShopManagerActivity.show(getActivity());
                break;
            //门店签约
            case R.id.btn_sign:
                ShopSignActivity.show(getActivity());
                break;
            //门店库存
            case R.id.btn_stock:
                StockManagerActivity.show(getActivity());
                break;
            //门店账户
            case R.id.btn_account:
                ShopUsersActivity.show(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Only an approved shop may open order creation; otherwise a failure tip is shown and no
     * screen opens.
     */
    private void showOrderCreate(){
        if(AccountHelper.isShopApproved()){
            OrderCreateActivity.show(getActivity());
        }else{
            VToast.showFailTip(getActivity(), "店铺未审核，请联系客服处理");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens without initWidget having run.
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }
}
