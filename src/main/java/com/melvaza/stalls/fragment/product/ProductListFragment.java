/*
 * Shows a shop's own products for one sale status, passed in through createInstance, in a list
 * that is loaded in one request with no paging and filtered locally by a title keyword. Each row's
 * actions either open the editor or, after a confirm dialog, call the product service to put the
 * product on sale, take it off sale or delete it. On success the row is removed locally, and a
 * sale status change also broadcasts an OP_REFRESH_LIST event. Every list fragment listens for
 * that event and reloads when the status matches its own.
 */
package com.melvaza.stalls.fragment.product;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.melvaza.stalls.activity.ProductEditActivity;
import com.melvaza.stalls.adapter.ProductListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseRecyclerViewFragment;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ProductListModel;
import com.melvaza.stalls.model.ResponseErrorModel;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.enums.ShopProductStatusEnum;
import com.melvaza.stalls.ui.decorator.SpaceItemDecoration;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends BaseRecyclerViewFragment<ProductListModel>
        implements ProductListAdapter.ActionListener {
    /**
     * Starts empty so the first load keeps every product, because any title contains the empty
     * string.
     */
    private String keyword = "";
    /**
     * Read from the "status" argument in initBundle. The event handler and requestData both
     * dereference it, so a fragment built without that argument would throw a NullPointerException
     * there.
     */
    private ShopProductStatusEnum mShopProductStatus;
    private ProductApiService mProductService;

    /**
     * Holds the app event subscription made in initWidget. It is kept apart from
     * mCompositeDisposable and disposed only in onDestroy, so the list keeps reacting to events
     * for its whole life.
     */
    private Disposable mDisposable;

    /**
     * Use this instead of the bare constructor, because it supplies the "status" argument that
     * initBundle reads.
     */
    public static ProductListFragment createInstance(ShopProductStatusEnum shopProductStatus){
        Bundle bundle = new Bundle();
        bundle.putSerializable("status", shopProductStatus);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No top bar and no load-more, because requestData fetches the whole list for the status at
     * once.
     */
    public ProductListFragment() {
        super();
        setUseTopBar(false);
        setUseLoadMore(false);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Storing the keyword alone changes nothing on screen, so the base class's onRefreshing is
     * called to reload, and requestData then filters with the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        onRefreshing();
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        mShopProductStatus = (ShopProductStatusEnum) bundle.getSerializable("status");
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mProductService = ApiHttpClient.getInstance().getProductService();
        // Subscribes to the app-wide event stream so that actions in one list can make other list
        // fragments reload.
        mDisposable = RxUtil.getVAppEventObservable().subscribe(new Consumer<VAppEvent>() {
            @Override
            public void accept(VAppEvent vAppEvent) throws Exception {
                if (vAppEvent.getWhat() == VAppEvent.OP_REFRESH_LIST){
                    if(vAppEvent.getMsg() instanceof ShopProductStatusEnum){
                        ShopProductStatusEnum shopProductStatus = (ShopProductStatusEnum) vAppEvent.getMsg();
                        // refresh when the event's status bits include this list's status
                        if((shopProductStatus.getValue() & mShopProductStatus.getValue()) == mShopProductStatus.getValue() ){
                            // For example, if the event's value were binary 011 and this list's
                            // value 001, then 011 & 001 = 001 matches and this list reloads. With
                            // a list value of 100 the AND gives 000 and the event is ignored.
                            onRefreshing();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        super.initRecyclerView(recyclerView);
        recyclerView.addItemDecoration(
                new SpaceItemDecoration(
                        SpaceItemDecoration.VERTICAL,
                        QMUIDisplayHelper.dp2px(getActivity(), 10)
                )
        );
    }

    /**
     * Sends the status enum's toString() as the query. subscribeOn puts the network call on the IO
     * pool and observeOn delivers the callbacks on the main thread, whatever order the two calls
     * are chained in.
     */
    @Override
    protected void requestData() {
        mProductService.findMyList(mShopProductStatus.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<ProductListModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering with the base class's mCompositeDisposable ties this request
                        // to that container rather than leaving it unmanaged.
                        mCompositeDisposable.add(d);
                    }
                    @Override
                    public void onSuccess(List<ProductListModel> productListModels) {
                        // findMyList takes no keyword, so the list is searched here by title.
                        List<ProductListModel> found = new ArrayList<>();
                        for (ProductListModel model : productListModels) {
                            // Both sides are lowercased, so a keyword of "Tea" matches a title
                            // "green tea". An empty keyword keeps every item.
                            if (model.getTitle().toLowerCase().contains(keyword.toLowerCase()))
                                found.add(model);
                        }
                        onRequestSuccess(found);
                    }
                    @Override
                    public void onError(Throwable t) {
                        // Wraps the exception's message in a ResponseErrorModel, because
                        // onRequestError takes the same error type used for server errors.
                        ResponseErrorModel responseErrorModel = new ResponseErrorModel();
                        responseErrorModel.setErrorMsg(t.getMessage());
                        onRequestError(responseErrorModel);
                    }
                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    protected BaseRecyclerAdapter<ProductListModel> getRecyclerAdapter() {
        // The fragment registers itself as the listener, so the row buttons call onEdit, onSale,
        // onOffSale and onDelete below.
        ProductListAdapter adapter = new ProductListAdapter(getActivity());
        adapter.setActionListener(this);
        return adapter;
    }

    @Override
    public void onItemClick(int position, long itemId) {
        super.onItemClick(position, itemId);
        ProductListModel product = mAdapter.getItem(position);
    }

    @Override
    public void onEdit(int position) {
        ProductListModel product = mAdapter.getItem(position);
        // Only the product id is passed, and the editor is given nothing else from the row.
        ProductEditActivity.show(getActivity(), product.getId());
    }

    @Override
    public void onPriceModify(int position) {

    }

    @Override
    public void onSale(int position) {
        // Nothing reaches the server until the user confirms. Cancel only dismisses the dialog.
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("是否确认上架？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                // The product is looked up by the position captured when the dialog was opened,
                // and the same position is used to remove the row on success.
                ProductListModel product = mAdapter.getItem(position);
                sale(product, new Runnable() {
                    @Override
                    public void run() {
                        // The product now belongs to another status, so it leaves this list at
                        // once rather than waiting for a reload.
                        mAdapter.removeItem(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Broadcasts a reload for the opposite list. An OnSale list targets UnSale, and any other
     * status targets OnSale. The item that just moved then shows up there through the bitmask
     * check in initWidget.
     */
    private void refresh(){
        ShopProductStatusEnum productStatus = mShopProductStatus == ShopProductStatusEnum.OnSale ?
                ShopProductStatusEnum.UnSale :
                ShopProductStatusEnum.OnSale;
        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_LIST, productStatus));
    }

    private void sale(ProductListModel product, final Runnable task) {
        // Shows the loading indicator before the call. onFinish hides it again.
        VToast.showLoading(mContext);
        mProductService.setOnSale(product.getId())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new DefaultObserver<ResponseModel<Integer>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mCompositeDisposable.add(d);
                }
                @Override
                public void onSuccess(ResponseModel<Integer> integerResponseModel) {
                    VToast.show(mContext, "操作成功");
                    // The row removal runs before refresh(), so this list updates locally before
                    // the event reaches any listener.
                    if(task != null) task.run();
                    refresh();
                }
                @Override
                public void onFinish() {
                    VToast.hideLoading();
                }
            });
    }

    @Override
    public void onOffSale(int position) {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("是否确认下架？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                ProductListModel product = mAdapter.getItem(position);
                offSale(product, new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.removeItem(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Mirrors sale() but calls setOffSale. It also runs the row task and then broadcasts
     * refresh().
     */
    private void offSale(ProductListModel product, final Runnable task) {
        VToast.showLoading(mContext);
        mProductService.setOffSale(product.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }
                    @Override
                    public void onSuccess(ResponseModel<Integer> integerResponseModel) {
                        VToast.show(mContext, "操作成功");
                        if(task != null) task.run();
                        refresh();
                    }
                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }

    @Override
    public void onDelete(int position) {
        // Uses the same confirm pattern as onSale and onOffSale, but the action is permanent.
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("是否确认删除？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                ProductListModel product = mAdapter.getItem(position);
                delete(product, new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.removeItem(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * Unlike sale and offSale, success calls no refresh(), because a deleted product moves to no
     * other list. Only this row is removed.
     */
    private void delete(ProductListModel product, final Runnable task) {
        VToast.showLoading(mContext);
        mProductService.delete(product.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }
                    @Override
                    public void onSuccess(ResponseModel<Integer> integerResponseModel) {
                        VToast.show(mContext, "操作成功");
                        if(task != null) task.run();
                    }
                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the app event subscription so that a destroyed fragment no longer calls
        // onRefreshing. The null check covers a fragment destroyed before initWidget ran.
        if(mDisposable != null) mDisposable.dispose();
    }

    @Override
    public String getTitle() {
        // Returns an empty title, and the constructor turns the top bar off.
        return "";
    }
}
