/*
 * Lists the shop's on-sale products and lets the user adjust the stock of one of them through a
 * bottom sheet. Tapping a row stores its position in mIndex and opens the sheet with that product.
 * Confirming the sheet sends the change through addStock, which on success announces a stock-log
 * refresh event and reloads the whole list. The last loaded server list is kept in mList so that
 * search can filter it locally by title without a request.
 */
package com.melvaza.stalls.fragment.stock;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnEditorAction;

import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.StockProductListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseFragment;
import com.melvaza.stalls.model.ProductListModel;
import com.melvaza.stalls.model.ResponseErrorModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.enums.ShopProductStatusEnum;
import com.melvaza.stalls.ui.StockBottomSheet;
import com.melvaza.stalls.ui.decorator.SpaceItemDecoration;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StockManagerFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.emptyView)
    QMUIEmptyView mEmptyView;

    private ProductApiService mProductService;

    private StockProductListAdapter mStockProductListAdapter;

    private StockBottomSheet mStockBottomSheet;

    /**
     * Unfiltered result of the last load; search filters it and an empty query restores it.
     */
    private List<ProductListModel> mList;

    /**
     * Position tapped in the adapter's current rows, filtered or not; onConfirm reads the product
     * back from it.
     */
    private int mIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_manager;
    }

    @Override
    protected void initWidget() {
        mProductService = ApiHttpClient.getInstance().getProductService();

        mStockProductListAdapter = new StockProductListAdapter(mContext);
        mStockProductListAdapter.setActionListener(new StockProductListAdapter.ActionListener() {
            @Override
            public void onStock(int position) {
                mIndex = position;
                ProductListModel productListModel = mStockProductListAdapter.getItem(position);

                mStockBottomSheet.setModel(productListModel);
                mStockBottomSheet.show();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(SpaceItemDecoration.VERTICAL, QMUIDisplayHelper.dp2px(mContext, 5));

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mStockProductListAdapter);

        // The sheet is created after the adapter listener that uses it, which is fine because that
        // listener runs only on a tap.
        mStockBottomSheet = new StockBottomSheet(mContext);
        mStockBottomSheet.setListener(new StockBottomSheet.Listener() {
            @Override
            public void onConfirm(int ctnCount, int packCount) {
                ProductListModel productListModel = mStockProductListAdapter.getItem(mIndex);

                // A positive carton count wins and is sent as is; otherwise a positive pack count
                // is sent negated. For example, ctn 3 and pack 5 send 3, ctn 0 and pack 5 send -5,
                // and both zero send 0.
                int amount = 0;
                if (ctnCount > 0) {
                    amount = ctnCount;
                } else if (packCount > 0) {
                    amount = -packCount;
                }
                addStock(productListModel.getId(), amount);
            }
        });
    }

    private void addStock(int productId, int amount) {
        VToast.showLoading(mContext);

        mProductService.addStock(productId, amount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(ResponseModel<String> model) {
                        // Announces OP_REFRESH_STOCK_LOG so the stock log reloads on its next
                        // resume, then reloads this list.
                        VToast.showSuccessTip(mContext, "操作成功");

                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_STOCK_LOG));

                        initData();
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });

    }

    @Override
    protected void initData() {
        VToast.showLoading(mContext);
        // Only products with the OnSale status are requested.
        mProductService.findMyList(ShopProductStatusEnum.OnSale.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<ProductListModel>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(List<ProductListModel> model) {
                        // mList is replaced on every load. An empty result leaves the adapter's
                        // rows unchanged and shows the empty view.
                        mList = model;
                        if (model.size() > 0) {
                            mStockProductListAdapter.resetItem(model);
                            mEmptyView.hide();
                        } else {
                            mEmptyView.show("暂无数据", "");
                        }
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load shows the exception message as a fail tip and finishes the
                        // host activity.
                        ResponseErrorModel errorModel = new ResponseErrorModel();
                        errorModel.setErrorMsg(e.getMessage());

                        VToast.showFailTip(mContext, errorModel.getErrorMsg());
                        getActivity().finish();
                    }
                });
    }

    @OnEditorAction(R.id.edt_search)
    public boolean search(TextView view, int actionId, KeyEvent event) {
        // Matching is a case-sensitive substring test on the title; for example, "tea" keeps
        // "Green tea" but not "Tea".
        String title = view.getText().toString();
        if (title == null || title.isEmpty()) {
            // An empty query restores the full list and returns false, so the editor action is not
            // consumed and the keyboard is not hidden.
            mStockProductListAdapter.resetItem(mList);
        } else {
            List<ProductListModel> list = new ArrayList<>();
            for (ProductListModel item : mList) {
                if (item.getTitle().contains(title)) {
                    list.add(item);
                }
            }
            // When nothing matches, the previous rows stay and the empty view is shown.
            if (list.size() > 0) {
                mStockProductListAdapter.resetItem(list);
                mEmptyView.hide();
            } else {
                mEmptyView.show("暂无数据", "");
            }

            VDevice.hideSoftKeyboard(view);

            return true;
        }
        return false;
    }

}
