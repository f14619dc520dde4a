/*
 * Shows one paged list of orders for a single status and date range, fetching each page from the
 * product service. The status comes through the arguments and is read back in initBundle, which
 * also fills in a default range of the last seven days. onRefreshing and onLoadMore move pageIndex
 * before handing over to the base class. requestData asks for that page with the current range,
 * and results and errors return through onRequestSuccess or onRequestError.
 */
package com.melvaza.stalls.fragment.order;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvaza.stalls.Constants;
import com.melvaza.stalls.adapter.OrderListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.base.BaseRecyclerViewFragment;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.OrderListModel;
import com.melvaza.stalls.model.ResponseErrorModel;
import com.melvaza.stalls.model.enums.OrderStatusEnum;
import com.melvaza.stalls.ui.decorator.SpaceItemDecoration;
import com.melvaza.stalls.util.StringUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class OrderListFragment extends BaseRecyclerViewFragment<OrderListModel> {

    private String startTime;
    private String endTime;

    private OrderStatusEnum mOrderStatusEnum;

    /**
     * One-based page number sent to the service. It is reset to 1 on refresh, raised by load-more
     * and lowered again when a later page fails.
     */
    private int pageIndex = 1;

    private ProductApiService mService;

    /**
     * Android recreates a list with this constructor; the status comes back from the arguments.
     */
    public OrderListFragment() {
        setUseTopBar(false);
    }

    public OrderListFragment(OrderStatusEnum orderStatusEnum) {
        this();
        Bundle bundle = new Bundle();
        // Stored under "status", the key initBundle reads.
        bundle.putSerializable("status", orderStatusEnum);
        setArguments(bundle);
    }

    /**
     * Before the view is ready the range is only stored. initBundle then keeps it instead of the
     * seven-day defaults, unless the arguments carry their own.
     */
    public void setDate(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        //手动下拉刷新
        if (isViewPrepared) {
            onRefreshing();
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        mOrderStatusEnum = (OrderStatusEnum) bundle.getSerializable("status");

        String time = StringUtil.getCurrentTimeStr();
        Calendar calendar = StringUtil.parseCalendar(time);
        // For example, a current time on the 15th gives a default start on the 8th. The start and
        // end then go through different formatters, formatDayTime and formatDateTime.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        String defaultStartTime = StringUtil.formatDayTime(calendar.getTime());
        String defaultEndTime = StringUtil.formatDateTime(time);

        // Values in the bundle take precedence over a range already set, and that over the defaults.
        startTime = bundle.getString("startTime", startTime != null ? startTime : defaultStartTime);
        endTime = bundle.getString("endTime", endTime != null ? endTime : defaultEndTime);
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        super.initRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, QMUIDisplayHelper.dp2px(getActivity(), 10)));
    }

    @Override
    protected void requestData() {
        // The status is sent as its toString form, with the fixed page size. The call runs on an
        // io thread and its callbacks come back on the main thread.
        mService.getOrders(pageIndex, Constants.PAGE_SIZE, mOrderStatusEnum.toString(),
                startTime, endTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<OrderListModel>>() {
                    @Override
                    public void onSuccess(List<OrderListModel> list) {
                        onRequestSuccess(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A load-more page that failed is asked for again by the next load-more.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        // The throwable's message is wrapped in a ResponseErrorModel, the type
                        // onRequestError takes.
                        ResponseErrorModel responseErrorModel = new ResponseErrorModel();
                        responseErrorModel.setErrorMsg(e.getMessage());
                        onRequestError(responseErrorModel);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is added to the base class's mCompositeDisposable
                        // rather than kept here.
                        mCompositeDisposable.add(d);
                    }
                });
    }

    @Override
    protected void initWidget() {
        super.initWidget();

        // requestData calls mService without a null check, so no request may run before this line.
        mService = ApiHttpClient.getInstance().getProductService();
    }

    @Override
    protected BaseRecyclerAdapter<OrderListModel> getRecyclerAdapter() {
        OrderListAdapter adapter = new OrderListAdapter(getActivity());
        adapter.setListener(mOrderActionListener);
        return adapter;
    }

    OrderListAdapter.OrderActionListener mOrderActionListener = new OrderListAdapter.OrderActionListener() {
        @Override
        public void OnItemClick(int position) {

        }

        @Override
        public void OnWipeBtnClick(int position) {

        }
    };

    @Override
    public void onRefreshing() {
        //默认从第一页开始加载
        pageIndex = 1;
        // pageIndex is reset before the base call, so a request made from there asks for page 1.
        super.onRefreshing();
    }

    @Override
    public void onLoadMore() {
        // Raised before the base call. For example, a list on page 1 asks for page 2, and if that
        // request fails, onError puts pageIndex back to 1.
        pageIndex ++;
        super.onLoadMore();
    }
}
