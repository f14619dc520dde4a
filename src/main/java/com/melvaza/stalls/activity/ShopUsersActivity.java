/*
 * Shows the shop's administrator users in a list that reloads on first load, on a pull-down or on
 * an app-wide refresh event, and lets each row be deleted by swiping left or tapping its delete
 * action. initWidget wires the pull layout, the swipe handling, the layout manager and the
 * adapter, and subscribes to the event stream. initData fetches the list from the shop service and
 * replaces the adapter contents. A deletion sends a request and drops the row locally at once. The
 * top-bar add button opens the add-user screen.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.ShopUserAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.model.UserInfoModel;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 用户管理员
 *
 */

public class ShopUsersActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Opens this screen from the given activity without extras, so it takes everything it shows
     * from the service.
     */
    public static void show(Activity from) {
        from.startActivity(new Intent(from, ShopUsersActivity.class));
    }

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Holds the rows and the delete swipe action. The swipe callback and the refresh path both
     * reach it, so it must exist before either can run.
     */
    private ShopUserAdapter mAdapter;
    private ShopApiService mShopService;
    /**
     * Subscription to the app-wide event stream, kept apart from the request disposables so that
     * onDestroy can dispose it.
     */
    private Disposable mDisposable;

    @Override
    protected void initWidget() {
        super.initWidget();
        initTopBar();
        // Set before any refresh can run, since initData and onDeleteUser both call it.
        mShopService = ApiHttpClient.getInstance().getShopService();
        mAdapter = new ShopUserAdapter(this);
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(final QMUIPullLayout.PullAction action) {
                // The action is handled after 1500 ms. Only a top-edge pull reloads, but
                // finishActionRun runs for every edge, so a bottom pull just settles back without
                // loading anything.
                mPullLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                            onRefreshData();
                        }
                        mPullLayout.finishActionRun(action);
                    }
                }, 1500);
            }
        });
        new QMUIRVItemSwipeAction(true, new QMUIRVItemSwipeAction.Callback() {

            @Override
            public int getSwipeDirection(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only leftward swipes reveal a row's actions.
                return QMUIRVItemSwipeAction.SWIPE_LEFT;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The item is read for its user id before removeItem, so this order matters: with
                // the lines swapped, the request would use the user now at that position. The row
                // is removed at once, without waiting for the server reply.
                onDeleteUser(viewHolder.getAdapterPosition());
                mAdapter.removeItem(viewHolder.getAdapterPosition());
            }

            @Override
            public void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder selected, QMUISwipeAction action) {
                super.onClickAction(swipeAction, selected, action);
                // Compared by identity with the adapter's delete action; any other action only
                // closes the open swipe menu.
                if(action == mAdapter.mDeleteAction){
                    onDeleteUser(selected.getAdapterPosition());
                    mAdapter.removeItem(selected.getAdapterPosition());
                }else{
                    swipeAction.clear();
                }
            }
        }).attachToRecyclerView(mRecyclerView);


        // New rows fill the full width and take their own height, instead of the
        // LinearLayoutManager defaults.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mDisposable = RxUtil.getVAppEventObservable().subscribe(new Consumer<VAppEvent>() {
            @Override
            public void accept(VAppEvent vAppEvent) throws Exception {
                // Events of any other kind are ignored here.
                if(vAppEvent.getWhat() == VAppEvent.OP_REFRESH_LIST){
                    onRefreshData();
                }
            }
        });
    }


    /**
     * Runs the delete request on an IO thread and handles the result on the main thread. onSuccess
     * does nothing because the caller has already removed the row. The position must still point
     * at the intended item when this is called.
     */
    private void onDeleteUser(int position) {
        final UserInfoModel item = mAdapter.getItem(position);
        VToast.showLoading(this);
        mShopService.delUser(item.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {

                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The request's disposable goes into the screen's shared composite
                        // together with the list request.
                        mCompositeDisposable.add(d);
                    }
                });
    }




    /**
     * Pull-to-refresh and the refresh event both reload through initData.
     */
    private void onRefreshData() {
        initData();
    }

    private void initTopBar() {
        mTopBar.setTitle("店铺管理员");
        // onClick matches this button id to open the add screen.
        mTopBar.addRightTextButton("添加", R.id.topbar_btn_add).setOnClickListener(this);
    }


    /**
     * Shows the loader and fetches the user list on an IO thread. On the main thread, resetItem
     * replaces every row with the result, and onFinish hides the loader.
     */
    @Override
    protected void initData() {
        super.initData();
        VToast.showLoading(this);
        mShopService.getShopUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<UserInfoModel>>() {

                    @Override
                    public void onSuccess(List<UserInfoModel> list) {
                        mAdapter.resetItem(list);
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


    @Override
    protected int getContentView() {
        return R.layout.activity_shop_users;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.topbar_btn_add){
            ShopUserAddActivity.show(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running before initWidget made the subscription.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
