/*
 * Lets a stall operator tick on-sale products, submit them as an order and print the saved order
 * as a ticket. initData loads the products into ProductOrderListAdapter, and each selection change
 * calls onChanged to recompute the totals shown at the bottom. The commit button opens
 * OrderBottomSheet only when both totals are non-zero. The sheet's onCommit callback builds a
 * CommitOrderModel from the checked rows and commit posts it; on success, getOrder fetches the
 * saved order by its returned code and sends the bytes built by getPrintData to SunmiPrintUtil.
 * Separately, NFC foreground dispatch routes tapped tags back through onNewIntent, and the
 * provider reads their card fields only to log them.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.ProductOrderListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.CommitOrderModel;
import com.melvaza.stalls.model.OrderInfoModel;
import com.melvaza.stalls.model.ProductListModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.enums.ShopProductStatusEnum;
import com.melvaza.stalls.ui.OrderBottomSheet;
import com.melvaza.stalls.util.BytesUtil;
import com.melvaza.stalls.util.ESCUtil;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.SunmiPrintUtil;
import com.melvaza.stalls.util.VLog;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.nfc.INfcProvider;
import com.melvaza.stalls.util.nfc.NfcException;
import com.melvaza.stalls.util.nfc.NfcIsoDepProvider;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the commit button, which the view binding wires up, and
 * ProductOrderListAdapter.Listener so that selection changes reach onChanged.
 */
public class OrderCreateActivity extends BaseBackActivity implements View.OnClickListener, ProductOrderListAdapter.Listener {

    /**
     * Null when the device has no NFC hardware, so every use of it below checks for null first.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * Last tag delivered by an NFC intent; getCardCode reads from it and shows "Not Connected"
     * when it is null.
     */
    private Tag tag;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, OrderCreateActivity.class);
        activity.startActivity(intent);
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ProductApiService mService;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Relaunches this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a tag scanned while the
     * screen is on top arrives through onNewIntent instead of opening a new instance. It is built
     * in initWidget and passed to enableForegroundDispatch in onResume.
     */
    private PendingIntent mPendingIntent;

    /**
     * Stores the tag carried by the intent, which is null for an intent without one, then reads it
     * straight away.
     */
    private void resolveIntent(Intent intent) {
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        getCardCode();
    }

    /**
     * Reads six named fields from the tag through the provider and only logs them. An NfcException
     * stops at the first field that fails, so later fields are not logged, and the message is
     * shown as a toast.
     */
    private void getCardCode() {
        if (tag != null) {
            try {
                VLog.d("ndef数据 >>>>", "CardNo:  " + (String) provider.getItem(tag, "CardNo"));
                VLog.d("ndef数据 >>>>", "cardType:  " + (String) provider.getItem(tag, "CardType"));
                VLog.d("ndef数据 >>>>", "organization:  " + (String) provider.getItem(tag, "Organization"));
                VLog.d("ndef数据 >>>>", "safeCode:  " + (String) provider.getItem(tag, "SafeCode"));
                VLog.d("ndef数据 >>>>", "deviceIdA:  " + (String) provider.getItem(tag, "DeviceIdA"));
                VLog.d("ndef数据 >>>>", "deviceIdB:  " + (String) provider.getItem(tag, "DeviceIdB"));
            } catch (NfcException e) {
                VToast.show(getApplicationContext(), "View Error:" + e.getMessage());
            }
        } else {
            VToast.show(getApplicationContext(), "Not Connected");
        }
    }

    /**
     * Because the activity is single-top, each new NFC intent lands here. It is ignored when the
     * device has no NFC or NFC is switched off.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
            resolveIntent(intent);
        }
    }

    /**
     * Foreground dispatch with null filters and tech lists sends any tag found while this activity
     * is resumed to the pending intent, ahead of other apps. It has to be turned off again in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    /**
     * Pairs with onResume, because the platform requires foreground dispatch to be disabled before
     * the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Sums over the checked rows. onChanged rebuilds them from zero each time, and onCommit uses
     * them as its guard.
     */
    private double totalMoney;
    private int totalCount;

    /**
     * Collects the buyer name, destination and sale mode before an order is sent.
     */
    private OrderBottomSheet mOrderBottomSheet;

    /**
     * One-time setup of the API service, the NFC adapter and its pending intent, the NFC provider,
     * the product list and the bottom sheet. If provider.Initialize fails, the error is only shown
     * as a toast, so the screen still opens.
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        mService = ApiHttpClient.getInstance().getProductService();
        mTopBar.setTitle("出门证打印");
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_MUTABLE lets the system add the tag extras to this intent when it fires it for a
        // scanned tag.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        provider = new NfcIsoDepProvider();
        try {
            provider.Initialize();
        } catch (NfcException e) {
            VToast.show(getApplicationContext(), "View Error:" + e.getMessage());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ProductOrderListAdapter(this);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mOrderBottomSheet = new OrderBottomSheet(this);
        // Builds the request from the adapter's checked rows at the moment of confirming, not from
        // the cached totals. Each checked row becomes one item with its product id, its money, and
        // its count sent as the package count.
        mOrderBottomSheet.setListener(new OrderBottomSheet.Listener() {
            @Override
            public void onCommit(String buyerName, String buyerTo, String saleMode) {
                List<CommitOrderModel.ItemsModel> requestItems = new ArrayList<>();
                for (ProductListModel item : mAdapter.getItems()) {
                    if (item.isChecked()) {
                        CommitOrderModel.ItemsModel commitItem = new CommitOrderModel.ItemsModel();
                        commitItem.setShopProductId(item.getId());
                        commitItem.setMoney(item.getMoney());
                        commitItem.setPackageCount(item.getCount());
                        requestItems.add(commitItem);
                    }
                }
                CommitOrderModel requestModel = new CommitOrderModel();
                requestModel.setBuyerName(buyerName);
                requestModel.setBuyerTo(buyerTo);
                requestModel.setSaleMode(saleMode);
                requestModel.setItems(requestItems);
                commit(requestModel);
            }
        });
    }

    /**
     * Shows a loading indicator, posts the order on the io scheduler and runs the callbacks on the
     * main thread. On success it sends an OP_REFRESH_INDEX event so other screens reload, then
     * passes the response's rtnValue to getOrder as the order code. The subscription is tracked in
     * mCompositeDisposable.
     */
    private void commit(CommitOrderModel requestModel) {
        VToast.showLoading(this);
        mService.commitOrder(requestModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSuccess(ResponseModel<String> responseModel) {
                        VToast.showSuccessTip(OrderCreateActivity.this, "提交成功");
                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_INDEX));
                        getOrder(responseModel.getRtnValue());
                    }

                    @Override
                    public void onFail(String msg) {
                        VToast.showFailTip(OrderCreateActivity.this, msg);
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

    /**
     * Loads the saved order by its code and sends its ticket bytes raw to the printer. Only
     * success and finish are handled here, and finish clears the loading indicator.
     */
    private void getOrder(String orderCode) {
        VToast.showLoading(this);
        mService.getOrder(orderCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<OrderInfoModel>() {
                    @Override
                    public void onSuccess(OrderInfoModel orderInfo) {
                        byte[] data = getPrintData(orderInfo);
                        SunmiPrintUtil.getInstance().sendRawData(data);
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

    /**
     * Builds the whole ticket as one byte array by appending printer commands and UTF-8 text in
     * print order. A size, bold or alignment command stays in force until a later one changes it,
     * so moving a line also changes the formatting it prints with. The layout runs: a centred
     * heading, subtitle and divider; the shop block; left-aligned order fields; each item; totals;
     * a divider; print time and handler; and a centred footer. Any exception is printed and null
     * is returned.
     */
    private byte[] getPrintData(OrderInfoModel model) {
        try {
            byte[] text = ESCUtil.init_printer();
            text = BytesUtil.byteMerger(text, ESCUtil.singleByteOff());
            text = BytesUtil.byteMerger(text, ESCUtil.setCodeSystem((byte) 0xFF));
            text = BytesUtil.byteMerger(text, ESCUtil.alignCenter());
            text = BytesUtil.byteMerger(text, ESCUtil.boldOn());
            text = BytesUtil.byteMerger(text, ESCUtil.fontSizeSetBig(2));
            text = BytesUtil.byteMerger(text, ("出门证\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(1));
            text = BytesUtil.byteMerger(text, ESCUtil.setFontSize((byte) 1));
            text = BytesUtil.byteMerger(text, ("地　利　商　家　助　手\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.fontSizeSetBig(1));
            text = BytesUtil.byteMerger(text, "--------------------------------\n".getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.setFontSize((byte) 1));
            text = BytesUtil.byteMerger(text, (model.getShopName() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ("供应商卡号：" + model.getShopWsCode() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(1));
            text = BytesUtil.byteMerger(text, ESCUtil.boldOff());
            text = BytesUtil.byteMerger(text, ESCUtil.fontSizeSetBig(1));
            text = BytesUtil.byteMerger(text, ESCUtil.alignLeft());
            text = BytesUtil.byteMerger(text, (ESCUtil.rightPad("出门证：", 8) + model.getCode() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.alignLeft());
            text = BytesUtil.byteMerger(text, ESCUtil.fontSizeSetBig(1));
            text = BytesUtil.byteMerger(text, ESCUtil.boldOff());
            text = BytesUtil.byteMerger(text, (ESCUtil.rightPad("销售模式：", 7) + model.getSaleMode() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, (ESCUtil.rightPad("购买者去向：", 6) + model.getBuyerTo() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(1));
            text = BytesUtil.byteMerger(text, ESCUtil.setFontSize((byte) 1));
            text = BytesUtil.byteMerger(text, ESCUtil.boldOn());
            text = BytesUtil.byteMerger(text, (ESCUtil.rightPad("客户名称：", 7) + model.getBuyerName() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, (ESCUtil.rightPad("打印时间：", 7) + model.getPrintTime() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.boldOff());
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(2));

            // Each item prints as a bold, trimmed title, then one line of weight per package,
            // package count and money, each padded through rightPad to 10. For example, a count of
            // 3 with the package name 箱 gives 3箱 before padding.
            for (OrderInfoModel.ItemsModel item : model.getItems()) {
                String title = item.getTitle().trim();
                String weight = item.getPackageWeight() + "公斤/" + item.getPackageName();
                weight = ESCUtil.rightPad(weight, 10);
                String countName = item.getPackageCount() + item.getPackageName();
                countName = ESCUtil.rightPad(countName, 10);
                String money = item.getMoney() + "元";
                money = ESCUtil.rightPad(money, 10);
                text = BytesUtil.byteMerger(text, ESCUtil.boldOn());
                text = BytesUtil.byteMerger(text, (title + "\n").getBytes("utf-8"));
                text = BytesUtil.byteMerger(text, ESCUtil.boldOff());
                text = BytesUtil.byteMerger(text, (weight + countName + money + "\n").getBytes("utf-8"));
            }
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(2));
            text = BytesUtil.byteMerger(text, ESCUtil.boldOn());
            text = BytesUtil.byteMerger(text, ESCUtil.alignLeft());
            // Totals come from the server's order, not from this screen's totalMoney and
            // totalCount. The payment status line below is fixed text.
            text = BytesUtil.byteMerger(text, ("总计金额        " + StringUtil.formatMoney(model.getTotalMoney()) + "元\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ("总计箱数        " + model.getTotalPackageCount() + "箱\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ("支付状态        未支付\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(2));
            text = BytesUtil.byteMerger(text, ESCUtil.fontSizeSetBig(1));
            text = BytesUtil.byteMerger(text, ESCUtil.alignCenter());
            text = BytesUtil.byteMerger(text, "--------------------------------\n".getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(2));
            text = BytesUtil.byteMerger(text, ESCUtil.setFontSize((byte) 1));
            text = BytesUtil.byteMerger(text, ESCUtil.alignLeft());
            text = BytesUtil.byteMerger(text, ESCUtil.boldOn());
            text = BytesUtil.byteMerger(text, ("打印时间：" + model.getPrintTime() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.boldOff());
            text = BytesUtil.byteMerger(text, ESCUtil.fontSizeSetBig(1));
            text = BytesUtil.byteMerger(text, ("经手人：" + model.getCreatorName() + "\n").getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(2));
            text = BytesUtil.byteMerger(text, ESCUtil.fontSizeSetBig(1));
            text = BytesUtil.byteMerger(text, ESCUtil.alignCenter());
            text = BytesUtil.byteMerger(text, "当日有效 隔日作废\n".getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, "出门凭证 撕毁无效\n".getBytes("utf-8"));
            text = BytesUtil.byteMerger(text, ESCUtil.nextLine(3));
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private ProductOrderListAdapter mAdapter;

    /**
     * Shows the loading view and loads only products with the OnSale status. Success replaces the
     * adapter's contents, and the loading view is hidden in onFinish.
     */
    @Override
    protected void initData() {
        super.initData();
        mEmptyView.show(true);
        mService.findMyList(ShopProductStatusEnum.OnSale.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<ProductListModel>>() {
                    @Override
                    public void onSuccess(List<ProductListModel> productListModels) {
                        mAdapter.resetItem(productListModels);
                    }

                    @Override
                    public void onFinish() {
                        mEmptyView.hide();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }
                });
    }

    /**
     * Adapter callback that resets both totals to zero and re-adds the count and money of every
     * checked row, formatting the money with StringUtil.formatMoney. For example, checked rows
     * with count 2 and money 30 and with count 1 and money 15 show 3 and 45. A row's money is
     * added as it is, without multiplying by the count.
     */
    @Override
    public void onChanged() {
        totalCount = 0;
        totalMoney = 0;
        for (ProductListModel item : mAdapter.getItems()) {
            if (item.isChecked()) {
                totalCount += item.getCount();
                totalMoney += item.getMoney();
            }
        }
        totalCountTxt.setText(String.valueOf(totalCount));
        totalMoneyTxt.setText(StringUtil.formatMoney(totalMoney));
    }

    @BindView(R.id.txt_total_money)
    TextView totalMoneyTxt;

    @BindView(R.id.txt_total_count)
    TextView totalCountTxt;

    @BindView(R.id.emptyView)
    QMUIEmptyView mEmptyView;

    @OnClick({R.id.btn_commit})
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_commit) {
            onCommit();

        }
    }

    /**
     * Blocks the order sheet while either total is zero. For example, checked rows whose counts
     * are all 0 leave totalCount at 0, so the sheet does not open even if money is non-zero.
     */
    private void onCommit() {
        if (totalMoney == 0 || totalCount == 0) {
            VToast.showFailTip(this, "请先选择商品");
            return;
        }
        mOrderBottomSheet.show();
    }

    /**
     * Shows a toast explaining why NFC cannot be used. Returns true only when an adapter exists
     * and is enabled.
     */
    private boolean ifNFCUse() {
        if (mNfcAdapter == null) {
            VToast.show(this, "当前设备不支持NFC！");
            return false;
        }
        if (mNfcAdapter != null && !mNfcAdapter.isEnabled()) {
            VToast.show(this, "请在系统设置中先启用NFC功能！");
            return false;
        }
        return true;
    }

    /**
     * Layout resource this screen hands to its base activity.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_order_create;
    }

    @BindView(R.id.btn_commit)
    Button commitBtn;

    private String mTagText;
    /**
     * Reads named fields from a tag; it is created and initialised in initWidget.
     */
    private INfcProvider provider;
    private String[][] techList;
    private IntentFilter[] intentFilters;
}
