/*
 * Drives the app's exit-pass order screens end to end under Robolectric: creating an order from
 * the shop's products, browsing and querying orders by status and date, and reading a card over
 * NFC. Every test signs in through inherited helpers and seeds products and orders directly
 * through the app's ProductApiService with blocking calls. It then opens screens through home
 * tiles or direct starts and checks views, toasts, windows, backend stock and printer jobs.
 * Asynchronous work is awaited by polling with waitUntil and by idling the main looper, not by
 * fixed delays. The Card shadow replaces IsoDep's transceive so the order screen's card read gets
 * fixed replies.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvaza.stalls.activity.OrderCreateActivity;
import com.melvaza.stalls.activity.OrderManagerActivity;
import com.melvaza.stalls.fragment.order.OrderListFragment;
import com.melvaza.stalls.model.CommitOrderModel;
import com.melvaza.stalls.ui.RecyclerRefreshLayout;
import com.melvaza.stalls.util.BytesUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.ProductInfoModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;
import printer.ReceiptPrinterService;

/**
 * Inherits sign-in, activity start, waiting, window and toast helpers from AppTestBase, and uses a
 * backend object whose clock and order states some tests change.
 */
public class OrderJobsTest extends AppTestBase {

    /**
     * Happy path: 3 of a 12.50 product gives a line and total of 37.50 (3 × 12.50) and a count of
     * 3. Committing drops stock from 5 to 2 and yields exactly one print job holding the new order
     * code, the buyer name and the amount with its unit.
     */
    @Test
    public void approvedShopCommitsOrderStockDropsAndReceiptIsPrinted() {
        AccountModel account = signInWithShop(true);
        int id = product("苹果", "12.50", 5);
        // Printer jobs are read and cleared through static calls, so jobs left by earlier tests
        // are dropped first; otherwise the wait for exactly one job could see the wrong count.
        ReceiptPrinterService.clear();
        // Taps the print tile and takes the activity it started; the title check confirms the tile
        // led to the create screen.
        OrderCreateActivity create = startNext(home(R.id.btn_order_print), OrderCreateActivity.class);
        assertEquals("出门证打印", title(create));
        View row = firstRow(create);
        type(row.findViewById(R.id.edt_count), "3");
        assertEquals("37.50", ((EditText) row.findViewById(R.id.edt_total_price)).getText().toString());
        assertEquals("37.50", ((TextView) create.findViewById(R.id.txt_total_money)).getText().toString());
        assertEquals("3", ((TextView) create.findViewById(R.id.txt_total_count)).getText().toString());

        create.findViewById(R.id.btn_commit).performClick();
        View sheet = window("提交出门证");
        // The confirm sheet names the handler by the user name of the account returned at sign-in.
        assertTrue(texts(sheet).contains("经手人：" + account.getLoginUser().getUserName()));
        ((EditText) sheet.findViewById(R.id.edt_buerName)).setText("张三");
        ((EditText) sheet.findViewById(R.id.edt_saleMode)).setText("批发");
        ((EditText) sheet.findViewById(R.id.edt_buyerTo)).setText("北京");
        sheet.findViewById(R.id.btn_commit).performClick();
        window("提交成功");
        // The print job may arrive after the success window shows, so its count is polled rather
        // than read once.
        waitUntil(() -> ReceiptPrinterService.getJobs().size() == 1);

        // Stock is read back from the backend: 5 seeded minus 3 ordered leaves 2.
        assertEquals(2, service().getDetail(id).blockingFirst().getStockCount());
        // The shop has a single order, so the first row of page 1 (10 per page, all statuses, no
        // dates) is the one just made.
        String code = service().getOrders(1, 10, "All", null, null).blockingFirst().get(0).getCode();
        String receipt = new String(ReceiptPrinterService.getJobs().get(0), StandardCharsets.UTF_8);
        // The receipt bytes are decoded as UTF-8; passing the receipt as the message prints all of
        // it if a part is missing.
        assertTrue(receipt, receipt.contains(code) && receipt.contains("张三") && receipt.contains("37.50元"));
    }

    /**
     * With an unapproved shop the order tile only raises a tip window, and no activity is queued
     * from the home screen.
     */
    @Test
    public void unapprovedShopGetsTipAndNoScreen() {
        signInWithShop(false);
        Activity main = home(R.id.btn_order_print);
        window("店铺未审核，请联系客服处理");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void orderScreenRefusesEmptySelectionOverStockAndMissingBuyer() {
        signInWithShop(true);
        product("香蕉", "12.50", 5);
        OrderCreateActivity create = start(OrderCreateActivity.class, new Intent());
        View row = firstRow(create);
        // Nothing is ticked yet, so commit shows the empty-selection window.
        create.findViewById(R.id.btn_commit).performClick();
        window("请先选择商品");

        // 6 exceeds the stock of 5: a refusal window shows and the count field is emptied.
        type(row.findViewById(R.id.edt_count), "6");
        window("库存不足，请确认！");
        assertEquals("", ((EditText) row.findViewById(R.id.edt_count)).getText().toString());
        // A count too long to read is more than the stock too.
        type(row.findViewById(R.id.edt_count), "12345678901");
        assertEquals("", ((EditText) row.findViewById(R.id.edt_count)).getText().toString());

        // Ticking an empty row fills one unit, so the total becomes 1 × 12.50.
        row.findViewById(R.id.checkbox).performClick();
        assertEquals("12.50", ((TextView) create.findViewById(R.id.txt_total_money)).getText().toString());
        create.findViewById(R.id.btn_commit).performClick();
        // Commit with no buyer name keeps the sheet and toasts a request for the customer name.
        window("提交出门证").findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入客户名称", latestToast());

        // A count over the stock, or a cleared line money, unticks the row and the totals follow.
        type(row.findViewById(R.id.edt_count), "6");
        assertEquals("0.00", ((TextView) create.findViewById(R.id.txt_total_money)).getText().toString());
        assertEquals("0", ((TextView) create.findViewById(R.id.txt_total_count)).getText().toString());
        // 2 × 12.50 = 25.00; a valid count ticks the row again.
        type(row.findViewById(R.id.edt_count), "2");
        assertEquals("25.00", ((TextView) create.findViewById(R.id.txt_total_money)).getText().toString());
        type(row.findViewById(R.id.edt_total_price), "");
        assertEquals("0.00", ((TextView) create.findViewById(R.id.txt_total_money)).getText().toString());
    }

    @Test
    public void clearedOrZeroCountEmptiesTheRowAndScrolledRowsShowTheirOwnMoney() {
        signInWithShop(true);
        // Twelve products make the list taller than the screen, so scrolling makes it reuse row
        // views.
        for (int i = 0; i < 12; i++) {
            product("桃" + i, "10", 5);
        }
        OrderCreateActivity create = start(OrderCreateActivity.class, new Intent());
        RecyclerView list = create.findViewById(R.id.recyclerView);
        View row = firstRow(create);
        EditText count = row.findViewById(R.id.edt_count);
        EditText money = row.findViewById(R.id.edt_total_price);

        // A cleared count or money, or a count of 0, leaves the row empty and unticked; ticking it
        // again gives one unit.
        type(count, "3");
        // Clearing the count after 3 unticks the row; the tick that follows puts back one unit at
        // 10.00.
        type(count, "");
        row.findViewById(R.id.checkbox).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("10.00", money.getText().toString());
        // A count of 0 clears the line money and drops the total to 0.00.
        type(count, "0");
        assertEquals("", money.getText().toString());
        assertEquals("0.00", text(create, R.id.txt_total_money));
        type(count, "2");
        // Clearing the money after a count of 2 also unticks; ticking again resets to one unit,
        // total 10.00.
        type(money, "");
        row.findViewById(R.id.checkbox).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("10.00", text(create, R.id.txt_total_money));

        // Rows scrolled into view show their own (empty) money, not that of the ticked row whose
        // view they take over.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertEquals("10.00", ((EditText) list.getChildAt(1).findViewById(R.id.edt_total_price)).getText().toString());
        // Twelve steps of 100 px move down the list; idling after each lets the list lay out and
        // bind the rows that come into view.
        for (int step = 0; step < 12; step++) {
            list.scrollBy(0, 100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View shown = list.getChildAt(i);
                // Positions 0 and 1 are the ticked rows; any later row bound into a reused view
                // must show empty money.
                if (list.getChildAdapterPosition(shown) > 1) {
                    assertEquals("", ((EditText) shown.findViewById(R.id.edt_total_price)).getText().toString());
                }
            }
        }
        // Scrolling leaves the selection as it was: two ticked rows of 10.00 each.
        assertEquals("20.00", text(create, R.id.txt_total_money));
    }

    /**
     * Seeds one order for a buyer so the buyer field can suggest it. The product is then taken off
     * sale before commit, so the backend refuses with the product name, and stock stays at 5 − 1 =
     * 4 from the seeded order only.
     */
    @Test
    public void pastBuyersAreSuggestedAndBackendRefusalIsShown() {
        signInWithShop(true);
        int id = product("橙子", "20", 5);
        order(id, "李四");
        OrderCreateActivity create = start(OrderCreateActivity.class, new Intent());
        firstRow(create).findViewById(R.id.checkbox).performClick();
        create.findViewById(R.id.btn_commit).performClick();
        View sheet = window("提交出门证");
        AutoCompleteTextView buyer = sheet.findViewById(R.id.edt_buerName);
        // Suggestions arrive after the sheet opens, so the adapter is awaited before typing.
        waitUntil(() -> buyer.getAdapter() != null);
        type(buyer, "李");
        // Typing the first character filters the suggestions to the single past buyer.
        waitUntil(() -> buyer.getAdapter().getCount() == 1);
        assertEquals("李四", buyer.getAdapter().getItem(0));

        // The product goes off sale behind the open sheet, so the screen still lists it and the
        // refusal comes from the backend.
        service().setOffSale(id).blockingFirst();
        ((EditText) sheet.findViewById(R.id.edt_saleMode)).setText("零售");
        ((EditText) sheet.findViewById(R.id.edt_buyerTo)).setText("上海");
        sheet.findViewById(R.id.btn_commit).performClick();
        window("商品未上架: 橙子");
        assertEquals(4, service().getDetail(id).blockingFirst().getStockCount());
    }

    /**
     * Eleven orders with the first one wiped. Page one shows 10 and reaching the end loads the
     * 11th. A refresh after a new order resets to 10 headed by the newest, and the wiped tab holds
     * only the first.
     */
    @Test
    public void ordersBrowseByStatusWithLoadMoreAndRefresh() {
        signInWithShop(true);
        int id = product("葡萄", "10", 50);
        String first = order(id, "王五");
        for (int i = 0; i < 10; i++) {
            order(id, "王五");
        }
        // Wiping moves only the first order to the wiped status; the other ten stay pending.
        backend.wipeOrder(first);
        OrderManagerActivity orders = startNext(home(R.id.btn_order), OrderManagerActivity.class);
        assertEquals("出门证", title(orders));
        // On the plain order list the date cell is hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.cell_date).getVisibility());
        OrderListFragment all = tab(orders, 0);
        waitUntil(() -> all.mAdapter.getItems().size() == 10);
        assertTrue(texts(all.getView()).contains("待核销"));

        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        View layout = all.getView().findViewById(R.id.pull_to_refresh);
        // A drag on the refresh layout followed by a jump to the last row brings in page two,
        // which adds 1 order for 11 in all.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> all.mAdapter.getItems().size() == 11);

        String newest = order(id, "王五");
        ((RecyclerRefreshLayout) layout).setToRefreshDirectly();
        waitUntil(() -> all.mAdapter.getItems().size() == 10 && all.mAdapter.getItems().get(0).getCode().equals(newest));

        ((QMUITabSegment) orders.findViewById(R.id.tabSegment)).selectTab(2);
        OrderListFragment wiped = tab(orders, 2);
        waitUntil(() -> wiped.mAdapter != null && wiped.mAdapter.getItems().size() == 1);
        waitUntil(() -> texts(wiped.getView()).contains("出门证编号：" + first));
        assertTrue(texts(wiped.getView()).contains("已核销"));
    }

    /**
     * One order dated three days back and one today, both wiped, are listed together at first. The
     * screen refuses a start 200 days back and an end before the start. An end of yesterday
     * narrows the list to the older order.
     */
    @Test
    public void ordersQueryByDateRangeRefusesLongOrReversedRanges() {
        signInWithShop(true);
        int id = product("西瓜", "30", 10);
        // The backend clock moves back three days for this one order only and is restored in
        // finally, so a failure cannot leave later calls dated in the past.
        backend.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-3)));
        String old;
        try {
            old = order(id, "赵六");
        } finally {
            backend.setClock(Clock.systemDefaultZone());
        }
        String today = order(id, "赵六");
        backend.wipeOrder(old);
        backend.wipeOrder(today);
        OrderManagerActivity orders = startNext(home(R.id.btn_order_search), OrderManagerActivity.class);
        assertEquals("出门证查询", title(orders));
        OrderListFragment all = tab(orders, 0);
        waitUntil(() -> all.mAdapter.getItems().size() == 2);

        // Each refused pick leaves the range as the labels show it (a week back from today).
        pick(orders, R.id.cell_start_date, -200);
        // A start 200 days back against an end of today spans more than 180 days.
        window("时间跨度不能超过180天");
        // An end 11 days back falls before the kept start a week back.
        pick(orders, R.id.cell_end_date, -11);
        window("结束时间必须\r\n大于开始时间");
        // An end of yesterday gives the range −7 to −1, which holds the order from 3 days back but
        // not today's.
        pick(orders, R.id.cell_end_date, -1);
        // The label uses the app's own day format, so the expected text is built with the same
        // formatter.
        assertEquals(StringUtil.formatDayTime(day(-1).getTime()), ((TextView) orders.findViewById(R.id.txt_end_date)).getText().toString());
        waitUntil(() -> all.mAdapter.getItems().size() == 1);
        assertEquals(old, all.mAdapter.getItems().get(0).getCode());

        // A tab first opened after the pick lists the picked range too.
        ((QMUITabSegment) orders.findViewById(R.id.tabSegment)).selectTab(2);
        OrderListFragment wiped = tab(orders, 2);
        waitUntil(() -> wiped.mAdapter != null && wiped.mAdapter.getItems().size() == 1);
        assertEquals(old, wiped.mAdapter.getItems().get(0).getCode());
    }

    /**
     * A staff member removed from the shop gets a toast instead of orders; once added back, a
     * manual refresh lists the one order.
     */
    @Test
    public void ordersThatFailedToLoadLoadOnRefresh() {
        String owner = signInAsStaff();
        String staff = AccountHelper.getLoginUser().getMobilePh();
        backend.approveShop(AccountHelper.getLoginShop().getShopId());
        order(product("杏", "10", 5), "孙八");
        // Through the owner's account this staff user is removed from the shop before the list is
        // opened.
        onOwnersPhone(owner, "shop/delShopUser?userId=" + AccountHelper.getLoginUser().getUserId());
        OrderManagerActivity orders = start(OrderManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("title", "出门证"));
        OrderListFragment all = tab(orders, 0);
        waitUntil(() -> "您已不是该店铺成员".equals(latestToast()));

        // The staff member is added back with role 2, then a forced refresh reloads the list.
        onOwnersPhone(owner, "shop/createShopUser?mobilePh=" + staff + "&shopRole=2");
        ((RecyclerRefreshLayout) all.getView().findViewById(R.id.pull_to_refresh)).setToRefreshDirectly();
        waitUntil(() -> all.mAdapter.getItems().size() == 1);
    }

    /**
     * Same range pick as the query test, but after ActivityController.recreate, which destroys the
     * activity and rebuilds it from its saved state; the rebuilt tabs must still list orders and
     * follow a newly picked end date.
     */
    @Test
    public void orderQueryRecreatedByTheSystemListsAndFollowsPickedDates() {
        signInWithShop(true);
        int id = product("李子", "30", 10);
        backend.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-3)));
        String old;
        try {
            old = order(id, "钱七");
        } finally {
            backend.setClock(Clock.systemDefaultZone());
        }
        order(id, "钱七");
        ActivityController<OrderManagerActivity> screen = Robolectric.buildActivity(OrderManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class).putExtra("title", "出门证查询")).setup();
        // tab() runs inside the lambda on every poll, since the fragment appears only after setup.
        waitUntil(() -> tab(screen.get(), 0).mAdapter.getItems().size() == 2);

        // Android recreates the screen (a configuration change, or the app's process was ended).
        screen.recreate();
        // recreate replaces the activity instance, so the new one is fetched from the controller.
        OrderManagerActivity orders = screen.get();
        OrderListFragment all = tab(orders, 0);
        waitUntil(() -> all.mAdapter.getItems().size() == 2);
        pick(orders, R.id.cell_end_date, -1);
        waitUntil(() -> all.mAdapter.getItems().size() == 1);
        assertEquals(old, all.mAdapter.getItems().get(0).getCode());
        screen.pause().stop().destroy();
    }

    /**
     * Installs the Card shadow for this test only, so IsoDep calls reach it.
     */
    @Test
    @Config(shadows = Card.class)
    public void cardBroughtToOrderScreenIsRead() {
        signInWithShop(true);
        // The package manager reports NFC and the adapter is switched on before the screen
        // receives a tag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<OrderCreateActivity> screen = Robolectric.buildActivity(OrderCreateActivity.class).setup();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(screen.get());
        shadowOf(adapter).setEnabled(true);
        // Tag has no public constructor; its hidden createMockTag factory builds one from a
        // four-byte id, one tech entry with empty extras and a long of 0.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        // The intent the screen registered with the adapter is copied, given the tag-discovered
        // action and the tag, and delivered through newIntent.
        Intent dispatched = new Intent(shadowOf(shadowOf(adapter).getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        screen.newIntent(dispatched);
        List<String> read = new ArrayList<>();
        // The screen logs each parsed field under this log tag; collecting those lines checks the
        // parse.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ndef数据 >>>>")) {
            read.add(item.msg);
        }
        // The six fields come back in card order, each as the hex text the shadow put in.
        assertEquals(Arrays.asList("CardNo:  123456789012", "cardType:  0000000000000001",
                "organization:  11111111111111111111", "safeCode:  0A0B0C0D",
                "deviceIdA:  A1A2A3A4A5A6A7A8", "deviceIdB:  B1B2B3B4B5B6B7B8"), read);
    }

    /** The card: an IsoDep card whose card file (EF 0005 under the MF) holds the six fields. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        /**
         * Two-byte success status, appended to every accepted reply.
         */
        private static final byte[] OK = {(byte) 0x90, 0x00};

        @Implementation
        @Override
        protected byte[] transceive(byte[] command) {
            // Each command is turned into hex text and matched as a whole.
            String apdu = BytesUtil.getHexStringFromBytes(command, true);
            // Both select commands need only the success status.
            if (apdu.equals("00A40000023F00") || apdu.equals("00A40000020005")) {
                return OK;
            }
            // The read command gets the six fields joined into one byte run, followed by the
            // success status.
            if (apdu.equals("00B0850000002C")) {
                return BytesUtil.byteMerger(BytesUtil.hexToBytes("123456789012" + "0000000000000001"
                        + "11111111111111111111" + "0A0B0C0D" + "A1A2A3A4A5A6A7A8" + "B1B2B3B4B5B6B7B8"), OK);
            }
            // Any other command gets a status other than the success one.
            return new byte[]{0x6D, 0x00};
        }
    }

    // ------------------------------------------------------------------ helpers

    private static ProductApiService service() {
        // Goes through the app's singleton client rather than a separate one.
        return ApiHttpClient.getInstance().getProductService();
    }

    /** An on-sale product of the signed-in shop, set up through the app's ProductApiService. */
    private static int product(String title, String packagePrice, int stock) {
        ProductInfoModel p = new ProductInfoModel();
        p.setTitle(title);
        p.setImgKey(image());
        // Type and origin take the first entry the backend offers, so no codes are fixed here.
        p.setBigTypeCode(service().getBaseProductType().blockingFirst().get(0).getCode());
        p.setOriginCode(service().getOriginPlace().blockingFirst().get(0).getCode());
        p.setPackageName("箱");
        p.setPackageWeight("10");
        p.setPrice("1");
        p.setPackagePrice(packagePrice);
        p.setStockCount(stock);
        // Saved as pending first, then put on sale by a second call.
        p.setStatus(ProductSaleStatusEnum.待上架);
        // modify returns the new product's id.
        int id = service().modify(p).blockingFirst();
        service().setOnSale(id).blockingFirst();
        return id;
    }

    /** An order of one package, committed through the app's ProductApiService. */
    private static String order(int productId, String buyer) {
        // One package at a fixed money of 10, whatever the product's price.
        CommitOrderModel.ItemsModel item = new CommitOrderModel.ItemsModel();
        item.setShopProductId(productId);
        item.setPackageCount(1);
        item.setMoney(10);
        CommitOrderModel order = new CommitOrderModel();
        order.setBuyerName(buyer);
        order.setBuyerTo("北京");
        order.setSaleMode("批发");
        order.setItems(Collections.singletonList(item));
        // rtnValue carries the new order code, which tests match against list rows.
        return service().commitOrder(order).blockingFirst().getRtnValue();
    }

    /** The list of the given tab (全部, 待核销, 已核销) of an order screen. */
    private static OrderListFragment tab(OrderManagerActivity orders, int index) {
        // The pager sits in the view of the activity's first fragment; its adapter hands back the
        // fragment at the index.
        ViewPager pager = orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.contentViewPager);
        OrderListFragment list = (OrderListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // A tab's view exists only once the pager has attached it, so it is awaited.
        waitUntil(() -> list.getView() != null);
        return list;
    }

    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over months and years, so an offset of −200 lands on the right date.
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }

    /** Taps a date cell, turns the picker to today + offset days and confirms. */
    private static void pick(Activity activity, int cell, int offset) {
        activity.findViewById(cell).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The picker is taken as the last child added to the activity's content view.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        Calendar day = day(offset);
        // Calendar months are 0-based, as DatePicker.updateDate expects, so the value passes
        // unchanged.
        find(overlay, DatePicker.class, null).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        find(overlay, TextView.class, "确定").performClick();
        // Idling runs the confirm handler and any reload it posts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the first match in child order; a null text matches any
     * view of the type. With a text given, the type must be a TextView kind, since the view is
     * cast to TextView.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes three bytes to a file in the app's files dir and uploads it through the app's client,
     * blocking until the callback fills the one-slot array; the file key it returns becomes a
     * product's image.
     */
    private static String image() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fruit.jpg");
        SignWithFileModel[] out = new SignWithFileModel[1];
        try {
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError so the test fails.
            throw new AssertionError(e);
        }
        ApiHttpClient.getInstance().uploadFile(file.getPath(), new IView<SignWithFileModel>() {
            public void onResponse(SignWithFileModel model) { out[0] = model; }
            public void onError(Throwable throwable) { throw new AssertionError(throwable); }
            public void onSubscribe(Disposable disposable) { }
            public void showLoading() { }
            public void hideLoading() { }
        });
        waitUntil(() -> out[0] != null);
        return out[0].getFileModel().getFileKey();
    }

    /** Opens the Home tab and taps the given tile. */
    private static Activity home(int tile) {
        MainActivity main = start(MainActivity.class, new Intent());
        // Tiles appear after the home content loads, so the tile is awaited first.
        waitUntil(() -> main.findViewById(tile) != null);
        main.findViewById(tile).performClick();
        // Idling lets the click's activity start or tip window happen before callers check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private static String title(Activity activity) {
        return ((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTopBar().getTitle().toString();
    }

    private static View firstRow(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are bound only after the product list arrives.
        waitUntil(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** Types into a field the way a person does: focus first, then text. */
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** The window that shows the text, once it is up. */
    private static View window(String text) {
        // A one-slot array lets the lambda hand out the match; when several windows show the text,
        // the last in windows() order wins.
        View[] found = new View[1];
        waitUntil(() -> {
            for (View w : windows()) {
                if (texts(w).contains(text)) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
