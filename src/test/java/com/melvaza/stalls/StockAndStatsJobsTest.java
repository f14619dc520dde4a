/*
 * Drives the home, stock, stock-log, shop-board, order-board and product-board screens under
 * Robolectric against the backend supplied by AppTestBase, and checks what a user would see on
 * them. Each test signs in and seeds data through the app's own product service: product creates
 * an on-sale product with a 5 kg box, and order commits a one-item order. The test then starts the
 * screen and polls with await until figures or rows appear. Views are driven with click, pickDate,
 * swipeUp and scrollToBottom, and these run the main looper so the next check sees laid-out
 * results.
 */
package com.melvaza.stalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.melvaza.stalls.activity.OrderBoardActivity;
import com.melvaza.stalls.activity.OrderCreateActivity;
import com.melvaza.stalls.activity.OrderManagerActivity;
import com.melvaza.stalls.activity.ProductBoardActivity;
import com.melvaza.stalls.activity.ProductEditActivity;
import com.melvaza.stalls.activity.ProductManagerActivity;
import com.melvaza.stalls.activity.ShopBoardActivity;
import com.melvaza.stalls.activity.ShopManagerActivity;
import com.melvaza.stalls.activity.ShopSignActivity;
import com.melvaza.stalls.activity.ShopUsersActivity;
import com.melvaza.stalls.activity.StockManagerActivity;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.AccountModel;
import com.melvaza.stalls.model.CommitOrderModel;
import com.melvaza.stalls.model.ProductInfoModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.model.StockFlowModel;
import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;
import com.melvaza.stalls.util.FileUtil;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.helper.AccountHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import io.reactivex.disposables.Disposable;

/** Home, stock and statistics run from their start against the backend. */
public class StockAndStatsJobsTest extends AppTestBase {

    /**
     * Random suffix from 0 to 999999 added to every product title. It is static, so all tests in
     * the class share it, and rows and exported files can be matched to the products this run
     * created.
     */
    private static final String SFX = String.valueOf(new Random().nextInt(1_000_000));


    // ---------------------------------------------------------------- home

    @Test
    public void homeShowsShopAndDayFiguresRefreshesAfterAnOrderAndOpensEveryShortcut() {
        // The returned account supplies the shop name for the check below, and its cached shop is
        // edited at the end of the test.
        AccountModel account = signInWithShop(true);
        // A stock of 100 boxes, each 5 kg, which gives the weight figures below.
        int apple = product("苹果" + SFX, 100);
        // Shifts the backend clock back one day so the next order is booked as yesterday's. The
        // finally block restores the system clock even if the order fails, so later orders land
        // today.
        backend.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1)));
        try {
            order(apple, 2, 30);
        } finally {
            backend.setClock(Clock.systemDefaultZone());
        }
        // Today's only order before the screen opens: 1 box for 12.5.
        order(apple, 1, 12.5);

        // setup() takes the activity through create, start and resume, which starts the first load
        // of the figures.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        // The figures arrive asynchronously, so the test waits for today's money before reading
        // the rest. Today is 1 × 5 = 5.00 kg, and yesterday's 2 boxes give 30.00 and 2 × 5 = 10.00
        // kg.
        await(() -> "12.50".equals(text(main, R.id.txt_TTransMoney)));
        assertEquals(account.getLoginShop().getShopName(), text(main, R.id.txt_shop_name));
        assertEquals("30.00", text(main, R.id.txt_YTransMoney));
        assertEquals("5.00", text(main, R.id.txt_TTransWeight));
        assertEquals("10.00", text(main, R.id.txt_YTransWeight));

        // Another order is submitted (OrderCreate then sends 3004); back on Home the figures reload.
        order(apple, 3, 40);
        // Sends the same refresh event the order screen would send, and settle lets its subscriber
        // run on the main looper.
        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_INDEX));
        settle();
        // Pause and resume make Home reload. The new totals are 12.5 + 40 = 52.50 and (1 + 3) × 5
        // = 20.00 kg.
        controller.pause().resume();
        await(() -> "52.50".equals(text(main, R.id.txt_TTransMoney)));
        assertEquals("20.00", text(main, R.id.txt_TTransWeight));

        // Pairs each home shortcut's view id with the activity class its tap must start. Several
        // shortcuts share a target.
        Object[][] shortcuts = {
                {R.id.btn_product_pub, ProductEditActivity.class}, {R.id.btn_product, ProductManagerActivity.class},
                {R.id.btn_order, OrderManagerActivity.class}, {R.id.btn_order_search, OrderManagerActivity.class},
                {R.id.btn_revenue, ShopBoardActivity.class}, {R.id.btn_sale_money, ShopBoardActivity.class},
                {R.id.btn_sale_weight, ShopBoardActivity.class}, {R.id.btn_order_print, OrderCreateActivity.class},
                {R.id.btn_shop, ShopManagerActivity.class}, {R.id.btn_sign, ShopSignActivity.class},
                {R.id.btn_stock, StockManagerActivity.class}, {R.id.btn_account, ShopUsersActivity.class}};
        for (Object[] shortcut : shortcuts) {
            click(main.findViewById((Integer) shortcut[0]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent that its own tap started.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) shortcut[1]).getName(), next.getComponent().getClassName());
            // A non-null resolve means the target is declared in the manifest, not just named in
            // the intent.
            assertNotNull("declared: " + next, main.getPackageManager().resolveActivity(next, 0));
        }

        // A shop not (yet) approved in the cache gets the tip instead of the order screen.
        account.getLoginShop().setApproveStatus(1);
        // Saving the edited account through AccountHelper.login puts the new approve status into
        // the cached shop, and the shortcut reads it from there.
        AccountHelper.login(account);
        click(main.findViewById(R.id.btn_order_print));
        // No activity is started. onScreen searches every window, so the tip is found wherever it
        // is shown.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(onScreen().contains("店铺未审核，请联系客服处理"));
    }

    // ---------------------------------------------------------------- stock

    @Test
    public void stockInAndOutThroughTheSheetReloadsTheListAndTheLog() {
        signInWithShop(false);
        // Starts 10 below the 100000 total cap, so a small stock-in already reaches the limit.
        product("雪梨" + SFX, 99990);
        StockManagerActivity activity = start(StockManagerActivity.class, new Intent());
        // Page 0 is the stock list fragment, and its rows show the current stock count.
        View stock = page(activity, 0);
        RecyclerView list = stock.findViewById(R.id.recyclerView);
        await(() -> rows(list).contains("库存：99990"));

        // Opens the stock sheet for the first row. topWindow returns it as the newest window.
        click(list.getChildAt(0).findViewById(R.id.btn_stock));
        View sheet = topWindow();
        assertTrue(texts(sheet).contains("雪梨" + SFX));
        ((EditText) sheet.findViewById(R.id.edt_in)).setText("20");
        // The in field clamps its input: 99990 + 20 would pass the cap, so the field cuts it to 10
        // and shows a tip.
        assertEquals("10", ((EditText) sheet.findViewById(R.id.edt_in)).getText().toString());
        assertTrue(onScreen().contains("总库存量不能超过100000"));
        // The preview line shows the current stock and the stock after the change: 99990 + 10 =
        // 100000.
        assertEquals("库存：99990\t\t变化后库存：100000", text(sheet, R.id.txt_product_stock));
        click(sheet.findViewById(R.id.btn_confirm));
        await(() -> onScreen().contains("操作成功"));
        // The list reloads after the confirm and shows the new stock.
        await(() -> rows(list).contains("库存：100000"));

        click(list.getChildAt(0).findViewById(R.id.btn_stock));
        EditText out = sheet.findViewById(R.id.edt_out);
        out.setText("100005");
        // Taking out more than the 100000 held is clamped to 100000, with a tip that stock cannot
        // go below zero.
        assertEquals("100000", out.getText().toString());
        assertTrue(onScreen().contains("库存量不能小于0"));
        out.setText("4");
        // Taking out 4 leaves 100000 − 4 = 99996.
        assertEquals("库存：100000\t\t变化后库存：99996", text(sheet, R.id.txt_product_stock));
        click(sheet.findViewById(R.id.btn_confirm));
        await(() -> rows(list).contains("库存：99996"));
        // Checks the backend as well as the screen: the first on-sale product from the service
        // holds the new count.
        assertEquals(99996, products().findMyList("OnSale").blockingFirst().get(0).getStockCount());

        // The log tab reloads after the change, newest first.
        ((ViewPager) activity.findViewById(R.id.contentViewPager)).setCurrentItem(1);
        // The log fragment is looked up after switching tabs, and page finds it by class.
        RecyclerView log = page(activity, 1).findViewById(R.id.recyclerView);
        String pear = "雪梨" + SFX + " ";
        // Newest first: the manual stock-out of 4, the clamped manual stock-in of 10, and the
        // initial 99990 set when the product was created.
        await(() -> flows(log).equals(List.of(pear + "出库 4 手工出库", pear + "入库 10 手工入库", pear + "入库 99990 初始库存")));
        // The row shows these fields in separate views, and the title appears without its trailing
        // space.
        assertTrue(rows(log).containsAll(List.of(pear.trim(), "出库", "4", "手工出库")));
    }

    // ---------------------------------------------------------------- stock log

    @Test
    public void stockLogPagesSearchesRefreshesPicksDatesAndExports() throws Exception {
        signInWithShop(false);
        // The pear gets one initial flow here and 11 more stock-ins in stockLogOf. The peach's
        // initial flow falls between them in time.
        int pear = product("鸭梨" + SFX, 1);
        product("蟠桃" + SFX, 1);
        StockManagerActivity activity = stockLogOf(pear);
        View page = page(activity, 1);
        RecyclerView log = page.findViewById(R.id.recyclerView);
        // Newest first, the first page of 10 holds only the later pear stock-ins, so row 9 is a
        // pear row.
        assertTrue(flows(log).get(9).startsWith("鸭梨" + SFX));

        // Load more: swiping up to the bottom of the list.
        ViewGroup refresh = page.findViewById(R.id.pull_to_refresh);
        // The second page adds the 3 older flows, making 10 + 3 = 13 rows: the 11th pear stock-in
        // at index 10, the peach's initial flow at 11 and the pear's initial flow at 12.
        swipeUp(refresh, log);
        await(() -> flows(log).size() == 13 && flows(log).get(11).startsWith("蟠桃" + SFX));

        // Pull to refresh shows a change made elsewhere.
        products().addStock(pear, -5).blockingFirst();
        ((com.melvaza.stalls.ui.RecyclerRefreshLayout) refresh).onRefresh();
        // A refresh starts again from the first page. The list drops back to 10 rows, led by the
        // stock-out of 5 made through the service.
        await(() -> flows(log).size() == 10 && flows(log).get(0).equals("鸭梨" + SFX + " 出库 5 手工出库"));

        EditText search = page.findViewById(R.id.edt_search);
        search.setText("蟠桃");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for the peach name leaves only its single initial flow.
        await(() -> flows(log).size() == 1 && flows(log).get(0).startsWith("蟠桃" + SFX));
        // A search sent before the one before it answered still gives one page.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clears the text and searches again, right after a repeat search. The two answers must
        // not add up to more than one page.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // waitForReplies holds until the backend has answered every request, so the count below is
        // final: one page of 10.
        waitForReplies();
        assertEquals(10, flows(log).size());

        // Picking a date replaces the rows with those of the new range.
        Calendar today = Calendar.getInstance();
        // Picks today as the start date through the picker dialog.
        pickDate(activity, page.findViewById(R.id.cell_start_date), today);
        assertEquals(day(today), text(page, R.id.txt_start_date));
        // Once the loading dialog is gone only the activity window remains, so the rows read next
        // belong to the new range.
        await(() -> windows().size() == 1); // the loading dialog has closed
        assertEquals(10, flows(log).size());

        // Export opens the .xls through the FileProvider.
        click(page.findViewById(R.id.btn_export));
        // The export runs asynchronously, and waitForStart polls until the view intent has been
        // started.
        Intent view = waitForStart(activity);
        // The file name carries the start and end dates without dashes. After the pick above, both
        // are today.
        String name = "出入库记录_" + day(today).replace("-", "") + "_" + day(today).replace("-", "") + ".xls";
        assertExported(view, name, "蟠桃" + SFX);

        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_MONTH, -200);
        // 200 days back is more than the 180-day span limit, so a tip shows and the start date
        // label keeps today.
        pickDate(activity, page.findViewById(R.id.cell_start_date), longAgo);
        assertTrue(onScreen().contains("时间跨度不能超过180天"));
        assertEquals(day(today), text(page, R.id.txt_start_date));
    }

    @Test
    public void stockLogPagesOnAfterAPageFailedToLoad() {
        // Signs in as a staff member. The returned value names the owner, and onOwnersPhone sends
        // that owner's requests.
        String owner = signInAsStaff();
        String staff = AccountHelper.getLoginUser().getMobilePh();
        int pear = product("秋梨" + SFX, 1);
        View page = page(stockLogOf(pear), 1);
        RecyclerView log = page.findViewById(R.id.recyclerView);

        // The owner takes the staff member off the shop, so the next page fails; once put back,
        // scrolling to the bottom again brings that page.
        onOwnersPhone(owner, "shop/delShopUser?userId=" + AccountHelper.getLoginUser().getUserId());
        // The request for the next page fails, because the staff membership was removed just
        // before.
        swipeUp(page.findViewById(R.id.pull_to_refresh), log);
        await(() -> "您已不是该店铺成员".equals(latestToast()));
        // Adds the staff member back, so the same page can load.
        onOwnersPhone(owner, "shop/createShopUser?mobilePh=" + staff + "&shopRole=2");
        // Scrolls up first, so that the next swipe reaches the bottom again and triggers another
        // page load.
        log.scrollBy(0, -300);
        swipeUp(page.findViewById(R.id.pull_to_refresh), log);
        // All 12 flows are now shown: 11 stock-ins plus the initial one, which comes last at index
        // 11.
        await(() -> flows(log).size() == 12);
        assertEquals("秋梨" + SFX + " 入库 1 初始库存", flows(log).get(11));
    }

    @Test
    public void orderBoardPagesOnAfterAPageFailedToLoad() {
        String owner = signInAsStaff();
        String staff = AccountHelper.getLoginUser().getMobilePh();
        backend.approveShop(AccountHelper.getLoginShop().getShopId());
        int melon = product("香瓜" + SFX, 100);
        // Eleven orders, so the first page of 10 leaves one order for page 2.
        for (int i = 0; i < 11; i++) {
            order(melon, 1, 10);
        }
        OrderBoardActivity orders = start(OrderBoardActivity.class, new Intent());
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        await(() -> items(list) == 10);

        // Page 2 fails while the staff member is off the shop; once put back, it loads.
        onOwnersPhone(owner, "shop/delShopUser?userId=" + AccountHelper.getLoginUser().getUserId());
        // Reaching the bottom asks for page 2, which fails while the staff member is off the shop.
        scrollToBottom(orders);
        await(() -> "您已不是该店铺成员".equals(latestToast()));
        onOwnersPhone(owner, "shop/createShopUser?mobilePh=" + staff + "&shopRole=2");
        ((NestedScrollView) orders.findViewById(R.id.scrollView)).scrollTo(0, 0);
        scrollToBottom(orders);
        await(() -> items(list) == 11);
    }

    // ---------------------------------------------------------------- shop and order boards

    @Test
    public void shopBoardShowsTodayAndOrderBoardShowsRangeChartListAndExports() throws Exception {
        // The melon is ordered yesterday (2 boxes for 25) and today (11 boxes for 10 each). The
        // mango is never ordered.
        signInWithShop(true);
        int melon = product("西瓜" + SFX, 1000);
        product("芒果" + SFX, 10);
        backend.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1)));
        try {
            order(melon, 2, 25);
        } finally {
            backend.setClock(Clock.systemDefaultZone());
        }
        for (int i = 0; i < 11; i++) {
            order(melon, 1, 10);
        }

        ShopBoardActivity board = start(ShopBoardActivity.class, new Intent());
        // The board loads asynchronously. An ordered-product count of 1 (only the melon sold
        // today) shows that the load is done.
        await(() -> "1".equals(text(board, R.id.txt_product_ordered_count)));
        // Today's figures: money 11 × 10 = 110.00, 11 orders, 11 boxes, 11 × 5 = 55 kg, and 2
        // products on sale.
        assertEquals(List.of("110.00", "11", "11", "55", "2"), List.of(text(board, R.id.txt_tran_money),
                text(board, R.id.txt_order_count), text(board, R.id.txt_package_count),
                text(board, R.id.txt_weight_count), text(board, R.id.txt_product_onsale_count)));
        click(board.findViewById(R.id.cell_product_board));
        // Only the intent is checked for the product board. The order board is then started from
        // its intent through startNext.
        assertEquals(ProductBoardActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        click(board.findViewById(R.id.cell_order_board));
        OrderBoardActivity orders = startNext(board, OrderBoardActivity.class);

        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The first page shows 10 of the 12 orders in the range.
        await(() -> items(list) == 10);
        // The default range includes yesterday: 110 + 25 = 135.00, 12 orders, 11 + 2 = 13 boxes
        // and 13 × 5 = 65 kg.
        assertEquals(List.of("135.00", "12", "13", "65"), List.of(text(orders, R.id.txt_order_total_money),
                text(orders, R.id.txt_order_total_count), text(orders, R.id.txt_order_total_package_count),
                text(orders, R.id.txt_order_total_weight_count)));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.cell_content).getVisibility());

        // The chart has one point per day; touching the last one shows today's money in the marker.
        LineChart chart = orders.findViewById(R.id.line_chart);
        // The first data set must hold eight entries.
        assertEquals(8, chart.getData().getDataSets().get(0).getEntries().size());
        // Advances the main looper two seconds, so work the chart has posted with a delay is done
        // before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long t = SystemClock.uptimeMillis();
        // A down event at the right edge, 10 px from the top, highlights the last entry, which is
        // today's.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, chart.getWidth() - 1, 10, 0));
        // Drawing into a bitmap runs the draw path that fills the marker view with the highlighted
        // value.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The chart keeps its marker in the private mMarkerView field, which is read through
        // reflection. Today's 11 orders at 10 give 110.00.
        Field marker = LineChart.class.getDeclaredField("mMarkerView");
        marker.setAccessible(true);
        assertEquals("110.00", text((View) marker.get(chart), R.id.txt_content));

        // Scrolling to the bottom loads the next page.
        scrollToBottom(orders);
        // Page 2 brings the remaining 2 orders, 12 in all.
        await(() -> items(list) == 12);

        // A new range starts again from its first page, and can page on.
        ((NestedScrollView) orders.findViewById(R.id.scrollView)).scrollTo(0, 0);
        Calendar today = Calendar.getInstance();
        pickDate(orders, orders.findViewById(R.id.cell_start_date), today);
        // With the start date set to today, the total drops to today's 11 orders. Waiting for the
        // count to differ from 12 keeps the old list from being read.
        await(() -> "11".equals(text(orders, R.id.txt_order_total_count)) && items(list) != 12);
        assertEquals(10, items(list));
        assertEquals(View.VISIBLE, orders.findViewById(R.id.cell_content).getVisibility());
        scrollToBottom(orders);
        // Page 2 of the new range holds the 11th order.
        await(() -> items(list) == 11);

        click(orders.findViewById(R.id.btn_export));
        String name = "订单明细_" + day(today).replace("-", "") + "_" + day(today).replace("-", "") + ".xls";
        // The exported file must contain the text CMZ followed by today's date digits.
        assertExported(waitForStart(orders), name, "CMZ" + day(today).replace("-", ""));

        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_MONTH, -181);
        // 181 days back is one day over the 180-day limit, so the pick is refused.
        pickDate(orders, orders.findViewById(R.id.cell_start_date), longAgo);
        assertTrue(onScreen().contains("时间跨度不能超过180天"));
        assertEquals(day(today), text(orders, R.id.txt_start_date));
    }

    // ---------------------------------------------------------------- product board

    @Test
    public void productBoardShowsSalesPerProductForTheRangeAndExports() throws Exception {
        signInWithShop(true);
        // Sales are kiwi 2 boxes for 30 and 1 box for 15, plum 1 box for 12, and none for the
        // cherry.
        int kiwi = product("猕猴桃" + SFX, 50);
        int plum = product("青李" + SFX, 50);
        product("樱桃" + SFX, 50);
        order(kiwi, 2, 30);
        order(plum, 1, 12);
        order(kiwi, 1, 15);

        ProductBoardActivity board = start(ProductBoardActivity.class, new Intent());
        RecyclerView list = board.findViewById(R.id.recyclerView);
        // Each row shows four texts, so 8 texts means two rows. The unsold cherry gets no row.
        await(() -> rows(list).size() == 8);
        // Kiwi: 30 + 15 = 45.00, 3 pieces and 3 × 5 = 15 kg. Plum: 12.00, 1 piece and 5 kg.
        assertEquals(List.of("猕猴桃" + SFX, "￥45.00", "销量：3 件", "重量：15 公斤",
                "青李" + SFX, "￥12.00", "销量：1 件", "重量：5 公斤"), rows(list));
        // Three products are on sale, and two of them have been ordered.
        assertEquals("3", text(board, R.id.txt_product_onsale_count));
        assertEquals("2", text(board, R.id.txt_product_ordered_count));

        click(board.findViewById(R.id.btn_export));
        Calendar today = Calendar.getInstance();
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.add(Calendar.DAY_OF_MONTH, -7);
        // The default range runs from 7 days ago to today, and the file name carries both dates.
        String name = "商品明细_" + day(weekAgo).replace("-", "") + "_" + day(today).replace("-", "") + ".xls";
        assertExported(waitForStart(board), name, "青李" + SFX);

        // A range that ends yesterday has no sales: the detail section hides.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Setting the end date to yesterday leaves no sales in range, so the detail section hides
        // and the ordered count reads 0.
        pickDate(board, board.findViewById(R.id.cell_end_date), yesterday);
        await(() -> board.findViewById(R.id.cell_content).getVisibility() == View.GONE);
        assertEquals("0", text(board, R.id.txt_product_ordered_count));

        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_MONTH, -200);
        // 200 days back is refused, and the start keeps the date from a week ago.
        pickDate(board, board.findViewById(R.id.cell_start_date), longAgo);
        assertTrue(onScreen().contains("时间跨度不能超过180天"));
        assertEquals(day(weekAgo), text(board, R.id.txt_start_date));
    }

    // ---------------------------------------------------------------- helpers

    private static void await(java.util.function.BooleanSupplier c) {
        // Wraps waitUntil so that on a timeout every text on screen and the latest toast are
        // printed first, and then the same error is rethrown.
        try {
            waitUntil(c);
        } catch (AssertionError e) {
            System.out.println("On screen: " + onScreen() + ", toast: " + latestToast());
            throw e;
        }
    }

    /** The stock screen on its log tab, once it shows the first page: the product stocked 11 times more. */
    private static StockManagerActivity stockLogOf(int product) {
        // 11 stock-ins plus the initial flow make 12 flows, more than the first page of 10, so a
        // second page exists.
        for (int i = 0; i < 11; i++) {
            products().addStock(product, 1).blockingFirst();
        }
        StockManagerActivity activity = start(StockManagerActivity.class, new Intent());
        ((ViewPager) activity.findViewById(R.id.contentViewPager)).setCurrentItem(1);
        // Waits until the log tab's first page is full.
        await(() -> flows(page(activity, 1).findViewById(R.id.recyclerView)).size() == 10);
        return activity;
    }

    private static ProductApiService products() {
        // The app's own product client, used to seed data and to check it directly.
        return ApiHttpClient.getInstance().getProductService();
    }

    /** An on-sale product of 5 kg a box with the given stock, with an image uploaded through the app. */
    private static int product(String title, int stock) {
        // Writes a few bytes to fruit.png in the cache directory, so uploadFile has a file to
        // send.
        File image = new File(VApp.getContext().getCacheDir(), "fruit.png");
        // A one-slot array lets the callback hand back the key, because anonymous classes and
        // lambdas can only capture effectively final locals.
        String[] key = new String[1];
        try {
            Files.write(image.toPath(), "stand-in image".getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The upload goes through the app's client. onResponse stores the file key, and await
        // polls until the key is set.
        ApiHttpClient.getInstance().uploadFile(image.getPath(), new IView<SignWithFileModel>() {
            public void showLoading() { }
            public void hideLoading() { }
            public void onResponse(SignWithFileModel model) { key[0] = model.getFileModel().getFileKey(); }
            public void onError(Throwable throwable) { throw new AssertionError(throwable); }
            public void onSubscribe(Disposable disposable) { }
        });
        await(() -> key[0] != null);
        ProductInfoModel p = new ProductInfoModel();
        p.setTitle(title);
        p.setImgKey(key[0]);
        // Fixed codes, package name, a 5 kg package weight and a price of 3. Only the title and
        // the stock change between calls.
        p.setBigTypeCode("60");
        p.setOriginCode("PH");
        p.setPackageName("箱");
        p.setPackageWeight("5");
        p.setPrice("3");
        p.setStockCount(stock);
        // The product is created with the 待上架 status, then put on sale by a separate call using
        // the id that modify returns.
        p.setStatus(ProductSaleStatusEnum.待上架);
        int id = products().modify(p).blockingFirst();
        products().setOnSale(id).blockingFirst();
        return id;
    }

    private static void order(int productId, int count, double money) {
        // One item of count boxes with money as its total amount. In the home test, 3 boxes for 40
        // add 40.00. The buyer fields are fixed.
        CommitOrderModel.ItemsModel item = new CommitOrderModel.ItemsModel();
        item.setShopProductId(productId);
        item.setPackageCount(count);
        item.setMoney(money);
        CommitOrderModel order = new CommitOrderModel();
        order.setBuyerName("老王");
        order.setBuyerTo("城东");
        order.setSaleMode("批发");
        order.setItems(Collections.singletonList(item));
        // Blocks until the backend accepts the order, so figures read afterwards include it.
        products().commitOrder(order).blockingFirst();
    }

    private static View page(StockManagerActivity activity, int index) {
        // Searches the attached fragments by class. Index 0 means the stock list, and any other
        // index means the log.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == (index == 0 ? com.melvaza.stalls.fragment.stock.StockManagerFragment.class
                    : com.melvaza.stalls.fragment.stock.StockLogFragment.class)) {
                return f.getView();
            }
        }
        // Reached when the wanted fragment is not attached.
        throw new AssertionError("no page " + index);
    }

    /** A tap; ButterKnife takes the next tap only after the main looper has run on. */
    private static void click(View view) {
        view.performClick();
        settle();
    }

    /** Lets frames (layout) and short delays run. */
    private static void settle() {
        // Advances the main looper's clock by 50 ms, running what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The texts of the rows a person sees in the list. */
    private static List<String> rows(RecyclerView list) {
        // Settles first so the children reflect the latest data. Only attached rows are read,
        // unlike items, which counts the adapter's data.
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.addAll(texts(list.getChildAt(i)));
        }
        return out;
    }

    /** How many rows the list holds (a person scrolls to see them all). */
    private static int items(RecyclerView list) {
        // Counts the adapter's data list, so rows scrolled out of view count too.
        return ((BaseRecyclerAdapter<?>) list.getAdapter()).getItems().size();
    }

    /** The stock log rows, top to bottom, as "title type count business". */
    private static List<String> flows(RecyclerView log) {
        List<String> out = new ArrayList<>();
        for (Object row : ((BaseRecyclerAdapter<?>) log.getAdapter()).getItems()) {
            StockFlowModel f = (StockFlowModel) row;
            // Single spaces join the fields, so a title that ends with a space can be matched as a
            // prefix.
            out.add(f.getTitle() + " " + f.getType() + " " + f.getFlowCount() + " " + f.getBusType());
        }
        return out;
    }

    /** Every text in every window, tips and dialogs included. */
    private static List<String> onScreen() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) {
            out.addAll(texts(w));
        }
        return out;
    }

    private static String day(Calendar c) {
        // Matches the date labels on screen. Export file names use the same text with the dashes
        // removed.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** Taps the date cell, turns the picker to the day and confirms. */
    private static void pickDate(Activity activity, View cell, Calendar day) {
        click(cell);
        // The picker is looked up under the activity's content view, and the first DatePicker
        // found there is used.
        View content = activity.findViewById(android.R.id.content);
        DatePicker picker = find(content, DatePicker.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        for (View v : all(content)) {
            // The first TextView reading 确定 is tapped to confirm, and click then settles the
            // looper.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no 确定");
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // all walks the tree in pre-order, so the outermost match is returned.
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        // The root comes first, then each child's subtree in order.
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** An upward drag on the refresh layout that scrolls its list to the bottom. */
    private static void swipeUp(View view, RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 200, a move to 100, then up: a 100 px upward drag across 600 ms of event time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 50, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, 100, 0));
        // The list is then scrolled far past its end, so the last row comes into view.
        list.scrollBy(0, 100000);
        settle();
    }

    private static void scrollToBottom(OrderBoardActivity activity) {
        // Settles first, so the content height is measured before it is used.
        settle();
        NestedScrollView scroll = activity.findViewById(R.id.scrollView);
        // Scrolls by the child's full height, and NestedScrollView clamps this to its largest
        // offset.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // array for the caller.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The ACTION_VIEW intent opens the saved file, and the file holds the expected row. */
    private static void assertExported(Intent view, String name, String row) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent must carry the Excel MIME type and a content URI.
        assertEquals("application/vnd.ms-excel", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The URI's path must end with the file name. The message shows the full URI if it does
        // not.
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/" + name));
        // Reads the file that FileUtil resolves for the name as UTF-8 text and looks for the
        // expected row.
        File file = FileUtil.getFile(name);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(row));
    }
}
