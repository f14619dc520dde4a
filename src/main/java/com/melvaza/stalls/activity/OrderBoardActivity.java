/*
 * Shows order statistics for a chosen date range: summary totals, a line chart of money per day
 * and a paged order list, plus export of the range to a spreadsheet file. initWidget builds the
 * list, the shared date picker and scroll-driven paging. initData then fetches totals, per-day
 * figures and page 1 together, and each accepted date pick runs it again with the new range.
 * startDate and endDate are the shared range read by every request, by the export URL and by the
 * file name. Later pages come from requestOrders, gated by mCanLoadMore and counted by pageIndex.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melvaza.stalls.Constants;
import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.BoardOrderListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.OrderListModel;
import com.melvaza.stalls.model.StaOrderByDayModel;
import com.melvaza.stalls.model.StaOrderTotalModel;
import com.melvaza.stalls.model.enums.OrderStatusEnum;
import com.melvaza.stalls.ui.BoardMarkerView;
import com.melvaza.stalls.ui.decorator.SpaceItemDecoration;
import com.melvaza.stalls.util.FileUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen controller built on the back-button base and acting as its own click listener, which the
 * date cells and the export button are routed to.
 */
public class OrderBoardActivity extends BaseBackActivity implements View.OnClickListener {

    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;

    @BindView(R.id.txt_start_date)
    TextView startDateTxt;

    @BindView(R.id.txt_end_date)
    TextView endDateTxt;

    @BindView(R.id.txt_order_total_money)
    TextView orderTotalMoneyTxt;

    @BindView(R.id.txt_order_total_count)
    TextView orderTotalCountTxt;

    @BindView(R.id.txt_order_total_package_count)
    TextView orderTotalPackageTxt;

    @BindView(R.id.txt_order_total_weight_count)
    TextView orderTotalWeightTxt;

    @BindView(R.id.line_chart)
    LineChart mLineChart;

    @BindView(R.id.cell_content)
    LinearLayout contentCell;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Holds the order rows: initData replaces them with page 1 and requestOrders appends each
     * later page.
     */
    private BoardOrderListAdapter mBoardOrderListAdapter;

    /**
     * A single picker for both date cells, built once in initPickerView.
     */
    private TimePickerView mPickerView;
    /**
     * The range bounds are day strings from formatDayTime. They start at seven days ago and now,
     * and change only when a pick passes the checks in onTimeSelect.
     */
    private String startDate;
    private String endDate;

    private StaOrderTotalModel mStaOrderTotalModel;
    private List<OrderListModel> mOrderList;
    /**
     * The chart entries, the x-axis labels and the marker view all index into this list by
     * position, so they must all read the same list.
     */
    private List<StaOrderByDayModel> mStaOrderByDayList;

    private ShopApiService mShopService;
    private ProductApiService mProductService;
    /**
     * 1-based number of the last order page asked for. A new range resets it to 1, a load-more
     * raises it before the request, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;

    /**
     * Gates load-more so one bottom-reached scroll burst sends a single request. Only a full page
     * sets it back to true, so nothing pages on before page 1 of a range has arrived.
     */
    private boolean mCanLoadMore = false;

    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void show(Activity activity) {
        Intent intent = new Intent(activity, OrderBoardActivity.class);
        activity.startActivity(intent);
    }

    /**
     * initPickerView also fills startDate and endDate, so it has to run before any request reads
     * them.
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        mShopService = ApiHttpClient.getInstance().getShopService();
        mProductService = ApiHttpClient.getInstance().getProductService();
        mTopBar.setTitle("订单统计");
        initRecyclerView();
        initPickerView();

        mScrollView.setSmoothScrollingEnabled(true);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY reaches the content height minus the viewport
                // height. With 3000 px of content in a 1200 px viewport, paging fires at a scrollY
                // of 1800 or more.
                View contentView = v.getChildAt(0);
                int offSet = contentView.getMeasuredHeight() - v.getMeasuredHeight();
                if (scrollY >= offSet) {
                    if (mCanLoadMore) {
                        // The flag is cleared before the request so that further scroll events
                        // during the same bottom hit do nothing until a page answers.
                        mCanLoadMore = false;
                        pageIndex++;
                        requestOrders();
                    }
                }

            }
        });
    }

    /**
     * Point i is day i, and its y is that day's total money string read as a float, with 0.0
     * passed as the fallback. Style, marker and axes are set again on every call, and invalidate
     * redraws the chart.
     */
    private void initChart() {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < mStaOrderByDayList.size(); i++) {
            entries.add(new Entry(i, StringUtil.toFloat(mStaOrderByDayList.get(i).getTotalMoney(), 0.0F).floatValue()));
        }

        LineDataSet dataSet = new LineDataSet(entries, "lineChart");

        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setDrawValues(true);

        dataSet.setLineWidth(2f);
        dataSet.setColor(Color.parseColor("#3162F5"));//设置折线颜色

        dataSet.setDrawFilled(true);//设置启用范围背景填充
        dataSet.setFillColor(Color.parseColor("#6aaefc"));
        dataSet.setFillAlpha(153);//设置范围背景填充透明度

        dataSet.setCircleColor(Color.parseColor("#3162F5"));//设置拐点圆的颜色
        dataSet.setDrawCircles(true);
        dataSet.setCircleRadius(4f);
        dataSet.setDrawCircleHole(true);
        dataSet.setCircleColorHole(Color.parseColor("#ffffff"));
        dataSet.setCircleHoleRadius(3f);

        dataSet.setDrawHighlightIndicators(true);//设置是否显示顶点定位线
        dataSet.setHighLightColor(Color.parseColor("#3162F5"));

        // LineData.setDrawValues applies to its data sets, so this false overrides the true set on
        // the data set above.
        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(false);//折线点数据不显示

        mLineChart.setData(lineData);
        mLineChart.setDescription("单位（元）");
        mLineChart.setDescriptionColor(Color.parseColor("#727680"));
        mLineChart.setDescriptionTextSize(10);
        // The description is placed at 50 dp by 10 dp, converted to pixels for this screen's
        // density.
        mLineChart.setDescriptionPosition(QMUIDisplayHelper.dp2px(this, 50), QMUIDisplayHelper.dp2px(this, 10));
        mLineChart.setTouchEnabled(true);//设置是否可以触摸
        mLineChart.setScaleEnabled(false);//设置是否可以缩放
        mLineChart.setDragEnabled(false);//设置是否可以拖动
        mLineChart.getLegend().setEnabled(false);//设置是否显示坐标描述

        mLineChart.animateX(1000);  //设置动画

        //气泡
        BoardMarkerView markerView = new BoardMarkerView(this, R.layout.popupwindow_order_board, mStaOrderByDayList);
        // The marker is given the same per-day list, so a touched point's index finds its day.
        mLineChart.setMarkerView(markerView);

        XAxis xAxis = mLineChart.getXAxis(); //获取此图表的x轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴标签的显示位置
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(Color.parseColor("#E8E7E7"));

        xAxis.setAxisLineColor(Color.parseColor("#E8E7E7"));//设置此坐标轴的线的颜色
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridLineWidth(1f);//设置此坐标轴的网格线的宽度

        xAxis.setTextSize(11);
        xAxis.setTextColor(Color.parseColor("#727680"));
        xAxis.setValueFormatter(new AxisValueFormatter() {//设置数值格式化器
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is the entry index from initChart, so this returns that day's date
                // label. The axis may run past the entries (one day widens it to -1..1): no label.
                int index = (int) value;
                return index >= 0 && index < mStaOrderByDayList.size() ? mStaOrderByDayList.get(index).getStaDate() : "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis leftYAxis = mLineChart.getAxisLeft();
        YAxis rightYAxis = mLineChart.getAxisRight();
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setAxisLineColor(Color.parseColor("#E8E7E7"));
        leftYAxis.setAxisLineWidth(1f);
        leftYAxis.setSpaceBottom(10);

        leftYAxis.setTextColor(Color.parseColor("#727680"));
        leftYAxis.setLabelCount(0, true);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setAxisLineColor(Color.parseColor("#66ffffff"));
        rightYAxis.setLabelCount(0, true);
        rightYAxis.setAxisLineWidth(1f);
        // The right axis labels are drawn transparent, so only the left axis shows values.
        rightYAxis.setTextColor(Color.TRANSPARENT);
        mLineChart.invalidate();
    }

    /**
     * Vertical scrolling is turned off in the layout manager, so the list lays out at full height
     * inside the NestedScrollView. The outer view does all the scrolling, and that is where the
     * load-more listener sits.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds a 10 dp gap between rows.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.VERTICAL, QMUIDisplayHelper.dp2px(this, 10)));
        mBoardOrderListAdapter = new BoardOrderListAdapter(this);
        mRecyclerView.setAdapter(mBoardOrderListAdapter);
    }

    private void initPickerView() {
        // The default range ends now and starts seven days earlier. Calendar carries the
        // subtraction across month borders.
        String time = StringUtil.getCurrentTimeStr();
        Calendar calendar = StringUtil.parseCalendar(time);
        calendar.add(Calendar.DAY_OF_MONTH, -7);

        startDate = StringUtil.formatDayTime(calendar.getTime());
        endDate = StringUtil.formatDayTime(time);

        startDateTxt.setText(startDate);
        endDateTxt.setText(endDate);

        mPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // One picker serves both cells; the view passed to show() tells which date is
                // being edited. A refused pick keeps the range that the labels show.
                String lastStartDate = startDate, lastEndDate = endDate;
                if (v.getId() == R.id.cell_start_date) {
                    startDate = StringUtil.formatDayTime(date);
                } else {
                    endDate = StringUtil.formatDayTime(date);
                }

                // A result below 0 means the end comes before the start.
                if (StringUtil.calDateDifferent(startDate, endDate) < 0) {
                    VToast.showFailTip(OrderBoardActivity.this, "结束时间必须\r\n大于开始时间");
                    startDate = lastStartDate; endDate = lastEndDate;
                    return;
                } else {
                    // The difference is treated as seconds and divided by 86400 with truncation. A
                    // span of 180 days and some hours passes, while 181 whole days (15,638,400)
                    // gives 181 and is refused.
                    if (StringUtil.calDateDifferent(startDate, endDate) / 86400L > 180) {
                        VToast.showFailTip(OrderBoardActivity.this, "时间跨度不能超过180天");
                        startDate = lastStartDate; endDate = lastEndDate;
                        return;
                    }
                }

                startDateTxt.setText(startDate);
                endDateTxt.setText(endDate);
                // A new range starts paging again at page 1, with load-more closed until the new
                // first page answers.
                pageIndex = 1;
                mCanLoadMore = false;
                initData();
            }
        }).setDecorView(getWindow().getDecorView().findViewById(android.R.id.content)).build();
    }


    /**
     * Fetches totals, per-day figures and the first order page for the current range in one merged
     * stream. Each result arrives on the main thread in whatever order the calls finish, and
     * onSuccess routes it by runtime type. The loading view opened here is closed in onFinish.
     */
    @Override
    protected void initData() {
        super.initData();
        VToast.showLoading(this);
        Observable.merge(
                mShopService.getStaOrderTotal(startDate, endDate),
                mShopService.getStaOrderByDay(startDate, endDate),
                mProductService.getOrders(pageIndex, Constants.PAGE_SIZE, OrderStatusEnum.All.toString(), startDate, endDate)
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        if (model instanceof StaOrderTotalModel) {
                            mStaOrderTotalModel = (StaOrderTotalModel) model;
                            bindUI();
                            return;
                        }
                        if (model instanceof List) {
                            List list = (List) model;
                            if (!list.isEmpty()) {
                                // The two lists are told apart by the type of their first element.
                                // An empty list has no first element, so it cannot be routed here.
                                if (list.get(0) instanceof OrderListModel) {
                                    contentCell.setVisibility(View.VISIBLE);
                                    // A page shorter than PAGE_SIZE is the last one, so paging
                                    // stops; a full one lets it go on.
                                    mCanLoadMore = list.size() >= Constants.PAGE_SIZE;
                                    // resetItem replaces the rows, so the first page of a new
                                    // range does not stack onto the old one.
                                    mBoardOrderListAdapter.resetItem(list);
                                }
                                if (list.get(0) instanceof StaOrderByDayModel) {
                                    mStaOrderByDayList = list;
                                    initChart();
                                }
                                return;
                            }
                        }
                        // Reached for an empty list.
                        contentCell.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription joins the activity's composite disposable, alongside
                        // its other requests.
                        mCompositeDisposable.add(d);
                    }
                });
    }

    /**
     * Copies the totals into the four summary labels. Only the money goes through formatMoney; the
     * other values are set as returned.
     */
    private void bindUI() {
        orderTotalMoneyTxt.setText(StringUtil.formatMoney(mStaOrderTotalModel.getTotalMoney()));
        orderTotalCountTxt.setText(mStaOrderTotalModel.getTotalOrderCount());
        orderTotalPackageTxt.setText(mStaOrderTotalModel.getTotalPackageCount());
        orderTotalWeightTxt.setText(mStaOrderTotalModel.getTotalWeight());
    }


    /**
     * Both date cells open the shared picker with the tapped cell, and the export button downloads
     * the file for the range.
     */
    @OnClick({R.id.cell_start_date, R.id.cell_end_date, R.id.btn_export})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cell_start_date:
            case R.id.cell_end_date:
                showTimePicker(view);
                break;
            case R.id.btn_export:
                onExport();
                break;
        }
    }

    /**
     * Downloads the export for the current range under the name from getSaveFileName. A delivered
     * file triggers onOpenClick, which looks it up again by that same name.
     */
    private void onExport() {
        String url = getFileUrl();
        VToast.showLoading(this);
        mCompositeDisposable.add(FileUtil.downloadFile(url, getSaveFileName()).subscribeWith(new io.reactivex.observers.DisposableObserver<File>() {
            @Override
            public void onNext(File file) {
                onOpenClick();
            }

            @Override
            public void onError(Throwable e) {
                // onComplete does not run after an error, so the loading view is closed here.
                VToast.hideLoading();
                VToast.showFailTip(OrderBoardActivity.this, "导出失败！请稍后重试。");
            }

            @Override
            public void onComplete() {
                VToast.hideLoading();
            }
        }));
    }

    /**
     * Uses the same range and the All status as the list request, so the export covers the orders
     * shown.
     */
    private String getFileUrl() {
        return Constants.LOGIC_API_URL +
                "saoutpermit/exportMyList?startTime=" + startDate + "&endTime=" + endDate + "&status=All";
    }

    /**
     * Both dates are reformatted as yyyyMMdd, so each range gets its own .xls name and repeated
     * exports of one range reuse the same name.
     */
    private String getSaveFileName() {
        return "订单明细_" + StringUtil.formatDateTime(startDate, "yyyyMMdd") + "_" + StringUtil.formatDateTime(endDate, "yyyyMMdd") + ".xls";
    }

    /**
     * Opens the saved export only when a file with that name exists; otherwise it does nothing.
     */
    public void onOpenClick() {
        if (FileUtil.isFileExist(getSaveFileName())) {
            File file = FileUtil.getFile(getSaveFileName());
            FileUtil.openFile(this, file);
        }
    }

    /**
     * Presets the picker to the tapped cell's current date. Passing the view to show lets
     * onTimeSelect tell which cell is being edited.
     */
    private void showTimePicker(View view) {
        if (view.getId() == R.id.cell_start_date) {
            mPickerView.setDate(StringUtil.parseCalendar(startDate));
        } else {
            mPickerView.setDate(StringUtil.parseCalendar(endDate));
        }
        mPickerView.show(view);
    }

    /**
     * Loads page pageIndex of the current range and appends it below the existing rows, showing
     * the adapter's load-more footer while it waits.
     */
    private void requestOrders() {
        mBoardOrderListAdapter.setState(BaseRecyclerAdapter.STATE_LOAD_MORE, true);
        mProductService.getOrders(pageIndex, Constants.PAGE_SIZE, OrderStatusEnum.All.toString(), startDate, endDate).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<OrderListModel>>() {
                    @Override
                    public void onSuccess(List<OrderListModel> list) {
                        // The footer is hidden first. It is then set to the no-more state when the
                        // page is null, empty or shorter than PAGE_SIZE.
                        mBoardOrderListAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, true);
                        if (list == null || list.size() == 0 || list.size() < Constants.PAGE_SIZE) {
                            mCanLoadMore = false;
                            mBoardOrderListAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
                        }
                        if (list == null) {
                            return;
                        }
                        // A full page reopens load-more and a short one keeps it closed.
                        if (list.size() < Constants.PAGE_SIZE) {
                            mCanLoadMore = false;
                        } else {
                            mCanLoadMore = true;
                        }
                        mBoardOrderListAdapter.addAll(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failed page is asked for again on the next scroll to the bottom.
                        pageIndex--;
                        mCanLoadMore = true;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    // requestOrders opens no loading view, so there is nothing to close here.
                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * This layout's ids must match the ones the bindings look up.
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_order_board;
    }

}
