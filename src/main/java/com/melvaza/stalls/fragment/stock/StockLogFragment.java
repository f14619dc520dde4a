/*
 * Shows a paged list of stock flow records filtered by a keyword and a date range, and exports the
 * same filter as a spreadsheet download. The range starts as the seven days up to now. A refresh
 * comes from a pull, a search, an accepted date pick, or a stock-log event seen on resume; it
 * resets pageIndex to 1 and calls initData. A load-more increments pageIndex and calls initData,
 * and its callbacks then either replace or append rows before calling onComplete. mIsRefreshing
 * tells those callbacks which case is running, and mRefreshes lets them drop answers that a later
 * refresh has superseded.
 */
package com.melvaza.stalls.fragment.stock;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.melvaza.stalls.Constants;
import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.StockFlowListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseFragment;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.StockFlowModel;
import com.melvaza.stalls.ui.RecyclerRefreshLayout;
import com.melvaza.stalls.ui.decorator.DividerItemDecoration;
import com.melvaza.stalls.util.FileUtil;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StockLogFragment extends BaseFragment implements RecyclerRefreshLayout.SuperRefreshLayoutListener {
    @BindView(R.id.txt_start_date)
    TextView startDateTxt;
    @BindView(R.id.txt_end_date)
    TextView endDateTxt;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_to_refresh)
    RecyclerRefreshLayout mRefreshLayout;

    private ProductApiService mProductService;
    private StockFlowListAdapter mStockFlowListAdapter;

    /**
     * True from onRefreshing until onComplete. It decides whether a successful page replaces or
     * appends rows, and whether a failed request rolls pageIndex back.
     */
    private boolean mIsRefreshing = false;
    /**
     * Refreshes so far; the answer to a request sent before the latest refresh is dropped.
     */
    private int mRefreshes = 0;
    /**
     * Set by the stock-log event and cleared in onResume after the reload, so several events
     * before one resume cause a single refresh.
     */
    private boolean refreshFlag = false;

    /**
     * Search text sent as the keyword of each request and as the title in the export URL; an
     * event-driven refresh resets it to empty.
     */
    private String keyword = "";
    /**
     * Both ends are held as text from StringUtil.formatDayTime and feed the requests, the export
     * URL, the export file name and the picker's starting date.
     */
    private String startDate;
    private String endDate;

    /**
     * 1-based page number: onRefreshing resets it to 1, onLoadMore increments it before
     * requesting, and a failed load-more decrements it back.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    private TimePickerView mPickerView;

    /**
     * Event-bus subscription kept in its own field so onDestroy can dispose it.
     */
    Disposable mSubscriber;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_log;
    }

    @Override
    protected void initWidget() {
        mProductService = ApiHttpClient.getInstance().getProductService();

        // Also fills the date labels and the range with the seven-day default before the list is
        // set up.
        initPickerView();

        mStockFlowListAdapter = new StockFlowListAdapter(mContext);
        mRecyclerView.setAdapter(mStockFlowListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL, 8);
        mRecyclerView.addItemDecoration(decoration);
        mRefreshLayout.setSuperRefreshLayoutListener(this);

        // The event only marks a reload as due; the next onResume performs it.
        mSubscriber = RxUtil.getVAppEventObservable().subscribe(new Consumer<VAppEvent>() {
            @Override
            public void accept(VAppEvent vAppEvent) throws Exception {
                if (vAppEvent.getWhat() == VAppEvent.OP_REFRESH_STOCK_LOG) {
                    refreshFlag = true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the default filter, an empty keyword and the range from seven days before now
        // to now, then reloads from page 1. For example, a resume on the 20th gives a start on the
        // 13th.
        if (refreshFlag) {
            keyword = "";
            String currentTime = StringUtil.getCurrentTimeStr();
            Calendar startCalendar = StringUtil.parseCalendar(currentTime);
            startCalendar.add(Calendar.DAY_OF_MONTH, -7);
            startDate = StringUtil.formatDayTime(startCalendar.getTime());
            endDate = StringUtil.formatDayTime(currentTime);
            startDateTxt.setText(startDate);
            endDateTxt.setText(endDate);
            onRefreshing();

            refreshFlag = false;
        }
    }

    /**
     * 初始化日期选择器
     */
    private void initPickerView() {
        String currentTime = StringUtil.getCurrentTimeStr();
        Calendar startCalendar = StringUtil.parseCalendar(currentTime);
        startCalendar.add(Calendar.DAY_OF_MONTH, -7);
        startDate = StringUtil.formatDayTime(startCalendar.getTime());
        endDate = StringUtil.formatDayTime(currentTime);
        startDateTxt.setText(startDate);
        endDateTxt.setText(endDate);
        // One picker serves both date cells; the view passed to show tells onTimeSelect which end
        // is being edited.
        mPickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A refused pick keeps the range that the labels show.
                String lastStartDate = startDate, lastEndDate = endDate;
                // v is the cell given to mPickerView.show in showTimePicker; any view other than
                // the start cell counts as the end cell.
                if (v.getId() == R.id.cell_start_date) {
                    startDate = StringUtil.formatDayTime(date);
                } else {
                    endDate = StringUtil.formatDayTime(date);
                }

                // The difference is treated as seconds from start to end. A negative value is
                // refused, equal dates give 0 and pass, and dividing by 60*60*24 turns it into
                // days so that a span above 180 days is refused.
                if (StringUtil.calDateDifferent(startDate, endDate) < 0) {
                    VToast.showFailTip(mContext, "结束时间必须\r\n大于开始时间");
                    startDate = lastStartDate; endDate = lastEndDate;
                } else if (StringUtil.calDateDifferent(startDate, endDate) / (60 * 60 * 24) > 180) {
                    VToast.showFailTip(mContext, "时间跨度不能超过180天");
                    startDate = lastStartDate; endDate = lastEndDate;
                } else {
                    // Only an accepted range reaches the labels and triggers a refresh from page
                    // 1.
                    startDateTxt.setText(startDate);
                    endDateTxt.setText(endDate);

                    onRefreshing();
                }
            }
        }).setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).build();
    }

    @Override
    protected void initData() {
        // onFinish hides this tip, and unlike the other callbacks it is not skipped for a stale
        // answer.
        VToast.showLoading(mContext);
        // Snapshot of the refresh count. If another refresh starts before this answer arrives,
        // both result callbacks return early and leave the list, pageIndex and mIsRefreshing to
        // the newer request.
        final int refresh = mRefreshes;
        mProductService.getStockFlow(pageIndex, Constants.PAGE_SIZE, keyword,
                startDate, endDate).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<StockFlowModel>>() {
                    @Override
                    public void onSuccess(List<StockFlowModel> model) {
                        if (refresh != mRefreshes) {
                            return;
                        }
                        // A page shorter than Constants.PAGE_SIZE, including null or empty, counts
                        // as the last one, so load-more is turned off. A full page sets state 2
                        // and turns it on.
                        if (model == null || model.size() == 0 || model.size() < Constants.PAGE_SIZE) {
                            mStockFlowListAdapter.setState(BaseRecyclerAdapter.STATE_NO_MORE, true);
                            mRefreshLayout.setCanLoadMore(false);
                        } else {
                            mStockFlowListAdapter.setState(BaseRecyclerAdapter.STATE_LOAD_MORE, true);
                            mRefreshLayout.setCanLoadMore(true);
                        }
                        // A refresh replaces the rows and a load-more page is appended; either
                        // ends through the fragment's onComplete.
                        if (mIsRefreshing) {
                            mStockFlowListAdapter.resetItem(model);
                        } else {
                            mStockFlowListAdapter.addAll(model);
                        }
                        StockLogFragment.this.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refresh != mRefreshes) {
                            return;
                        }
                        super.onError(e);
                        // The list stays as it was. A load-more page that failed is asked for
                        // again by the next load-more.
                        if (!mIsRefreshing) {
                            pageIndex--;
                        }
                        StockLogFragment.this.onComplete();
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }
                });
    }

    @OnClick({R.id.cell_end_date, R.id.cell_start_date, R.id.btn_export})
    public void onClick(final View view) {
        // Both date cells open the shared picker; the export button downloads the current filter.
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

    @OnEditorAction(R.id.edt_search)
    public boolean search(TextView view, int actionId, KeyEvent event) {
        // The submitted text becomes the keyword as typed and always triggers a refresh from page
        // 1, whatever the action id.
        String title = view.getText().toString();
        if (title == null || title == "") {
            keyword = "";
        } else {
            keyword = title;
        }

        onRefreshing();

        VDevice.hideSoftKeyboard(view);

        // Returning true marks the editor action as handled.
        return true;
    }

    /**
     * Downloads the spreadsheet for the current filter, opens the saved file on success, and shows
     * a fail tip on error.
     */
    private void onExport() {

        String fileUrl = getFileUrl();

        VToast.showLoading(mContext);
        FileUtil.downloadFile(fileUrl, getSaveFileName())
                .subscribe(new io.reactivex.observers.DefaultObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        onOpenClick();
                    }

                    @Override
                    public void onError(Throwable e) {
                        VToast.showFailTip(mContext, "导出失败！请稍后重试。");
                    }

                    @Override
                    public void onComplete() {
                        VToast.hideLoading();
                    }
                });
    }

    /**
     * Only the keyword goes through Uri.encode; the dates are inserted in the form
     * StringUtil.formatDayTime produced.
     */
    private String getFileUrl() {
        return Constants.LOGIC_API_URL
                + "shopproduct/exportStockFlow?startTime="
                + startDate
                + "&endTime="
                + endDate
                + "&title="
                + Uri.encode(keyword);
    }

    /**
     * The name depends only on the range, so the same range always gives the same name, and
     * onOpenClick relies on this to find the download again.
     */
    private String getSaveFileName() {
        return "出入库记录_"
                + StringUtil.formatDateTime(startDate, "yyyyMMdd")
                + "_"
                + StringUtil.formatDateTime(endDate, "yyyyMMdd")
                + ".xls";
    }

    /**
     * Opens the exported file only if a file with the current range's name exists; otherwise it
     * does nothing.
     */
    public void onOpenClick() {
        if (FileUtil.isFileExist(getSaveFileName())) {
            FileUtil.openFile(mContext, FileUtil.getFile(getSaveFileName()));
        }
    }

    /**
     * Loads the picker with the date of the tapped cell so that editing starts from the current
     * value.
     */
    private void showTimePicker(View view) {
        if (view.getId() == R.id.cell_start_date) {
            mPickerView.setDate(StringUtil.parseCalendar(startDate));
        } else {
            mPickerView.setDate(StringUtil.parseCalendar(endDate));
        }
        mPickerView.show(view);
    }

    @Override
    public void onRefreshing() {
        mIsRefreshing = true;
        mRefreshes++;
        mRefreshLayout.setOnLoading(true);
        pageIndex = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // While a refresh runs, the footer is hidden instead of showing a loading state; the
        // second argument is false when the layout is reversed.
        mStockFlowListAdapter.setState(mIsRefreshing ? BaseRecyclerAdapter.STATE_HIDE : BaseRecyclerAdapter.STATE_LOADING, !mRefreshLayout.getReverse());
        pageIndex++;
        initData();
    }

    /**
     * Ends both a refresh and a load-more, and in a reversed layout a finished refresh scrolls to
     * the last item. mIsRefreshing is cleared last so that the check above still sees the refresh
     * that just ended.
     */
    protected void onComplete() {
        mRefreshLayout.onComplete();
        if (mRefreshLayout.getReverse() && mIsRefreshing) {
            mRecyclerView.scrollToPosition(mStockFlowListAdapter.getItemCount() - 1);
        }
        mIsRefreshing = false;
    }


    @Override
    public void onDestroy() {
        // Disposes the event subscription, which is held apart from mCompositeDisposable.
        super.onDestroy();
        if (mSubscriber != null) {
            mSubscriber.dispose();
        }
    }
}
