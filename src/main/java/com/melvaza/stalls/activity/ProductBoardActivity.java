/*
 * Shows product statistics for a chosen date range and exports the same range as a spreadsheet.
 * The range starts as the seven days up to now. One picker edits either end, and each pick is
 * checked for order and for a span of at most 180 days before initData reloads. initData merges
 * two service calls and sorts the results by type: a total model fills the two counts and a list
 * fills the recycler view. Export downloads a file named after the range and opens it when the
 * download emits.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melvaza.stalls.Constants;
import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.BoardProductItemListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.StaProductTotalModel;
import com.melvaza.stalls.ui.decorator.SpaceItemDecoration;
import com.melvaza.stalls.util.FileUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ProductBoardActivity extends BaseBackActivity implements View.OnClickListener {

    @BindView(R.id.txt_start_date)
    TextView startDateTxt;
    @BindView(R.id.txt_end_date)
    TextView endDateTxt;
    @BindView(R.id.txt_product_onsale_count)
    TextView productOnSaleCountTxt;
    @BindView(R.id.txt_product_ordered_count)
    TextView productOrderedCountTxt;
    @BindView(R.id.cell_content)
    LinearLayout contentCell;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * The two range ends are day-formatted strings shared by the picker, the reload, the export
     * URL and the file name; after startup they change, together with the labels, only on a valid
     * pick.
     */
    private String startDate;
    private String endDate;

    /**
     * This holds the last totals response; bindUI reads it, so bindUI is called only after it has
     * been set.
     */
    private StaProductTotalModel mStaProductTotalModel;

    private ShopApiService mShopService;

    private TimePickerView mPickerView;

    private BoardProductItemListAdapter mBoardProductItemListAdapter;

    public static void show(final Activity activity) {
        Intent intent = new Intent(activity, ProductBoardActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // initData calls through this service, so it has to be assigned before any load.
        mShopService = ApiHttpClient.getInstance().getShopService();

        mTopBar.setTitle("商品统计");

        initRecyclerView();

        initPickerView();

    }


    private void initRecyclerView() {
        // Vertical scrolling is switched off on the list itself, so the list does not scroll on
        // its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds 10 dp of spacing between items, converted to pixels for the screen density.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(SpaceItemDecoration.VERTICAL, QMUIDisplayHelper.dp2px(this, 10)));
        mBoardProductItemListAdapter = new BoardProductItemListAdapter(this);
        mRecyclerView.setAdapter(mBoardProductItemListAdapter);

    }

    private void initPickerView() {
        String time = StringUtil.getCurrentTimeStr();
        // The start is seven days before the current time: a current day D gives a start of D
        // minus 7 and an end of D.
        Calendar cal = StringUtil.parseCalendar(time);
        cal.add(Calendar.DATE, -7);
        startDate = StringUtil.formatDayTime(cal.getTime());
        endDate = StringUtil.formatDayTime(time);
        startDateTxt.setText(startDate);
        endDateTxt.setText(endDate);

        // The picker is built once and reused for both ends, and showTimePicker presets its date
        // before each show.
        mPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The view passed to show() tells which end was edited. Any view other than the
                // start cell is treated as the end date. A refused pick keeps the range that the
                // labels show.
                String lastStartDate = startDate, lastEndDate = endDate;
                if (v.getId() == R.id.cell_start_date) {
                    startDate = StringUtil.formatDayTime(date);
                } else {
                    endDate = StringUtil.formatDayTime(date);
                }

                // A negative difference means the end lies before the start, so both ends are
                // restored and nothing reloads.
                if (StringUtil.calDateDifferent(startDate, endDate) < 0) {
                    VToast.showFailTip(ProductBoardActivity.this, "结束时间必须\r\n大于开始时间");
                    startDate = lastStartDate; endDate = lastEndDate;
                    return;
                }

                // The difference is divided by 86,400, the number of seconds in a day, using
                // integer division. A span of exactly 180 days passes, while 181 days gives
                // 15,638,400 / 86,400 = 181 and is refused.
                if (StringUtil.calDateDifferent(startDate, endDate) / (24 * 60 * 60) > 180) {
                    VToast.showFailTip(ProductBoardActivity.this, "时间跨度不能超过180天");
                    startDate = lastStartDate; endDate = lastEndDate;
                    return;
                }

                startDateTxt.setText(startDate);
                endDateTxt.setText(endDate);

                // Each accepted pick queries both statistics again for the new range.
                initData();
            }
        }).setDecorView(getWindow().getDecorView().findViewById(android.R.id.content)).build();
    }


    @Override
    protected void initData() {
        super.initData();

        VToast.showLoading(this);

        // merge subscribes to both requests at once, so their results can arrive in either order.
        // The requests run on the io scheduler and the callbacks run on the main thread.
        Observable.merge(mShopService.getStaProductCount(startDate, endDate), mShopService.getStaProductDetails(startDate, endDate))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        // onSuccess tells the two responses apart by type, not by arrival order; a
                        // totals response updates the two count labels.
                        if (response instanceof StaProductTotalModel) {
                            mStaProductTotalModel = (StaProductTotalModel) response;
                            bindUI();
                        }

                        if (response instanceof List) {
                            List list = (List) response;

                            if (list != null) {
                                // An empty list hides the detail section, but the adapter is still
                                // reset so that no stale rows remain.
                                if (list.size() > 0) {
                                    contentCell.setVisibility(View.VISIBLE);
                                } else {
                                    contentCell.setVisibility(View.GONE);
                                }

                                mBoardProductItemListAdapter.resetItem(list);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription goes into mCompositeDisposable, the same container the
                        // export download uses.
                        mCompositeDisposable.add(d);
                    }
                });

    }

    private void bindUI() {
        productOnSaleCountTxt.setText(mStaProductTotalModel.getInSaleCount());
        productOrderedCountTxt.setText(mStaProductTotalModel.getOrderCount());

    }

    @OnClick({R.id.cell_start_date, R.id.cell_end_date, R.id.btn_export})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both date cells open the same picker, and the tapped view is passed on so
            // onTimeSelect knows which end to change.
            case R.id.cell_start_date:
            case R.id.cell_end_date:
                this.showTimePicker(v);
                break;
            case R.id.btn_export:
                this.onExport();
                break;

            default:
                break;
        }
    }


    private void onExport() {
        // The URL and the file name both come from startDate and endDate, so the export covers the
        // range the labels show.
        String url = this.getFileUrl();

        VToast.showLoading(this);

        mCompositeDisposable.add(FileUtil.downloadFile(url, getSaveFileName())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        // The saved file is opened as soon as it is emitted, and onOpenClick skips
                        // this if no file by that name exists.
                        onOpenClick();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete is not called after an error, so the loading view is closed here
                        VToast.hideLoading();
                        VToast.showFailTip(ProductBoardActivity.this, "导出失败！请稍后重试。");
                    }

                    @Override
                    public void onComplete() {
                        VToast.hideLoading();
                    }
                }));
    }

    private String getFileUrl() {
        // Both ends are appended as the startTime and endTime query parameters.
        return Constants.LOGIC_API_URL + "sta/exportProductDetails?startTime=" + this.startDate + "&endTime=" + this.endDate;
    }

    private String getSaveFileName() {
        // Both ends are reformatted as yyyyMMdd, so exporting the same range twice produces the
        // same name.
        return "商品明细_" + StringUtil.formatDateTime(this.startDate, "yyyyMMdd") + "_" + StringUtil.formatDateTime(this.endDate, "yyyyMMdd") + ".xls";
    }


    /**
     * The file is looked up by name alone, so this opens whatever file was saved under the current
     * range's name.
     */
    public void onOpenClick() {
        String fileName = getSaveFileName();
        if (FileUtil.isFileExist(fileName)) {
            FileUtil.openFile(this, FileUtil.getFile(fileName));
        }
    }


    private void showTimePicker(View v) {
        if (v.getId() == R.id.cell_start_date) {
            // Presets the picker to the tapped end's current value, so editing starts from that
            // date.
            mPickerView.setDate(StringUtil.parseCalendar(startDate));
        } else {
            mPickerView.setDate(StringUtil.parseCalendar(endDate));
        }

        // Passing v lets the select callback see which cell opened the picker.
        mPickerView.show(v);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_board;
    }
}
