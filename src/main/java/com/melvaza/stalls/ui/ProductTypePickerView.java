/*
 * Shows a bottom sheet for picking a product category across three levels (top type, sub type and
 * grade). The checked list holds the path picked so far, and the main list holds the choices for
 * the current level. Picking a choice moves one level down and fetches the next level through
 * ProductApiService. Picking a grade hands the whole path to OnSelectedListener and closes the
 * sheet, while tapping a path entry goes back to that level. Every fetch reports to this view
 * through its own IView methods, and onResponse is what fills the list and displays the sheet, so
 * show() starts a load rather than displaying at once.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.ProductTypeCheckedAdapter;
import com.melvaza.stalls.adapter.ProductTypeListAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.base.adapter.BaseRecyclerAdapter;
import com.melvaza.stalls.model.ProductTypeModel;
import com.melvaza.stalls.ui.decorator.SpaceItemDecoration;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ProductTypePickerView extends QMUIBottomSheet implements IView<List<ProductTypeModel>>, View.OnClickListener {

    private Context mContext;
    /**
     * Points at this view, so the loading, response and subscription callbacks of every fetch land
     * in this class's own IView methods.
     */
    private IView<List<ProductTypeModel>> mViewListener;
    private ProductApiService mService;

    @BindView(R.id.edt_search)
    EditText searchEdt;
    @BindView(R.id.recyclerView_checked)
    RecyclerView mCheckedRecyclerView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.txt_menu)
    TextView menuTxt;
    @BindView(R.id.btn_clear)
    TextView clearBtn;
    @BindView(R.id.line)
    View line;

    /**
     * Holds the picked path with one entry per level (index 0 top type, 1 sub type, 2 grade); a
     * placeholder from getPlaceHolder fills a level whose value is not picked yet.
     */
    private ProductTypeCheckedAdapter mCheckedAdapter;
    /**
     * Lists the choices for the level in mCheckedIndex; search filters this list in place.
     */
    private ProductTypeListAdapter mAdapter;
    /**
     * 当前位于第几级
     */
    private int mCheckedIndex;
    /**
     * Top-level types, fetched once and then served from this cache for the life of the view.
     */
    private List<ProductTypeModel> bigType;
    /**
     * Last fetched sub types and grades; they are reused only for the parent codes stored below.
     */
    private List<ProductTypeModel> smallType;
    private List<ProductTypeModel> gradeType;
    /**
     * Codes of the parents that smallType and gradeType were loaded for.
     */
    private String smallTypeParentCode;
    private String gradeTypeParentCode;

    private OnSelectedListener mOnSelectedListener;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(List<ProductTypeModel> items);
    }

    public ProductTypePickerView(Context context) {
        super(context);
        this.mContext = context;
        this.mViewListener = this;
        init();
    }

    /**
     * 选择产品分类
     */
    private void init() {
        // The layout is added before ButterKnife.bind, which looks the bound views up in the
        // dialog's window, so the bound views could not be found if the layout were added
        // afterwards.
        addContentView(R.layout.pickerview_product_type);
        ButterKnife.bind(this);
        mService = ApiHttpClient.getInstance().getProductService();

        mAdapter = new ProductTypeListAdapter(mContext);
        mAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, false);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long id) {
                ProductTypeModel productTypeModel = mAdapter.getItem(position);
                // Clicks are acted on only while the path has at most MAX_SELECTED_ITEM entries;
                // the header is refreshed either way.
                if (mCheckedAdapter.getItemCount() <= MAX_SELECTED_ITEM) {
                    // At level 0 the path restarts with this top type, and at level 1 the sub type
                    // is replaced. At level 2 the grade fills slot 2, and the full path, e.g.
                    // [top, sub, grade], goes to the listener before the sheet closes.
                    switch (mCheckedIndex) {
                        case 0:
                            step1(productTypeModel);
                            break;
                        case 1:
                            step2(productTypeModel);
                            break;
                        case 2:
                            mCheckedAdapter.replaceItem(mCheckedIndex, productTypeModel);
                            if (mOnSelectedListener != null) {
                                mOnSelectedListener.onSelected(mCheckedAdapter.getItems());
                            }
                            dismiss();
                            break;
                    }
                }
                // Runs after the step so the header matches the path; placeholders added by a
                // fetch arrive later, after this refresh.
                toggleMenu();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(SpaceItemDecoration.VERTICAL, QMUIDisplayHelper.dp2px(mContext, 4));
        mRecyclerView.addItemDecoration(spaceItemDecoration);

        mCheckedAdapter = new ProductTypeCheckedAdapter(mContext);
        mCheckedAdapter.setState(BaseRecyclerAdapter.STATE_HIDE, false);
        mCheckedAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long id) {
                // Tapping a path entry reopens its level: the entry is highlighted, mCheckedIndex
                // moves to its position, and the choices are loaded using the entry just before it
                // as parent.
                ProductTypeModel item = mCheckedAdapter.getItem(position);
                mCheckedAdapter.setChecked(item.getName());
                mCheckedIndex = position;
                ProductTypeModel parent = mCheckedAdapter.getItem(mCheckedIndex - 1);
                // Only position 0 may lack a parent; any other position without one shows an error
                // tip and the main list stays as it was.
                if(parent==null &&mCheckedIndex!=0){
                    VToast.showFailTip(mContext,"数据错误！");
                    return;
                }
                switch (position) {
                    case 0:
                        getBaseProductType();
                        break;
                    case 1:
                        getSubProductType(parent.getCode());
                        break;
                    case 2:
                        getGrade(parent.getCode());
                        break;
                }
                mCheckedAdapter.notifyDataSetChanged();
            }

        });
        mCheckedRecyclerView.setAdapter(mCheckedAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mCheckedRecyclerView.setLayoutManager(manager);
    }

    /**
     * Starting from a new top type discards the whole old path, so no sub type or grade of an
     * earlier top type stays behind; the sub type fetch then appends the level 1 placeholder.
     */
    private void step1(ProductTypeModel productTypeModel) {
        mCheckedAdapter.clear();
        mCheckedAdapter.addItem(productTypeModel);
        getSubProductType(productTypeModel.getCode());
    }

    /**
     * Overwrites slot 1 (placeholder or earlier sub type). If a grade slot already exists, its
     * grade belongs to the earlier sub type, so a placeholder takes its place and becomes the
     * highlighted one before grades load.
     */
    private void step2(ProductTypeModel productTypeModel) {
        mCheckedAdapter.replaceItem(mCheckedIndex, productTypeModel);
        ProductTypeModel placeHolder = mCheckedAdapter.getItem(mCheckedIndex+1);
        if(placeHolder!=null){
            placeHolder = getPlaceHolder();
            mCheckedAdapter.replaceItem(mCheckedIndex+1, placeHolder);
            mCheckedAdapter.setChecked(placeHolder.getName());
            mCheckedAdapter.notifyDataSetChanged();
        }

        getGrade(productTypeModel.getCode());
    }

    @OnClick({R.id.btn_close, R.id.btn_clear})
    @Override
    public void onClick(View v) {
        // Close dismisses at once; clear asks for confirmation first.
        switch (v.getId()) {
            case R.id.btn_close:
                this.dismiss();
                break;
            case R.id.btn_clear:
                showClearConfirm();
                break;
        }
    }

    private void showClearConfirm() {
        new QMUIDialog.MessageDialogBuilder(mContext)
                .setMessage("是否要清空？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Confirming empties the path, reloads the top level and resets
                                // the header to its empty state.
                                mCheckedAdapter.clear();
                                getBaseProductType();
                                toggleMenu();
                                dialog.dismiss();
                            }
                        })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * With a non-empty path the header shows the selected-path title with the clear button and
     * divider; otherwise it shows the first-level prompt with both hidden.
     */
    private void toggleMenu() {
        if (mCheckedAdapter.getItemCount() > 0) {
            menuTxt.setText("已选类目");
            clearBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            menuTxt.setText("请选择一级类目");
            clearBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    private void initData() {
        getBaseProductType();
    }

    /**
     * Matches the three levels handled by the switch statements (0, 1, 2).
     */
    public static final int MAX_SELECTED_ITEM = 3;

    private void getBaseProductType() {
        // A cached top level answers at once without the loading indicator; otherwise the fetch
        // runs on the io scheduler and its result is delivered on the main thread.
        if (bigType != null) {
            mCheckedIndex = 0;
            mViewListener.onResponse(bigType);
            return;
        }
        mViewListener.showLoading();
            mService.getBaseProductType()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<ProductTypeModel>>() {
                    @Override
                    public void onSuccess(List<ProductTypeModel> data) {
                        bigType = data;
                        // The level is switched only when data arrive, so mCheckedIndex changes
                        // together with the list shown.
                        mCheckedIndex = 0;
                        mViewListener.onResponse(data);

                    }

                    @Override
                    public void onFinish() {
                        mViewListener.hideLoading();

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mViewListener.onSubscribe(d);
                    }
                });
    }

    /**
     * Returns a new entry that has only a name, with no code; setChecked highlights it by that
     * name.
     */
    private ProductTypeModel getPlaceHolder(){
        ProductTypeModel placeHolder = new ProductTypeModel();
        placeHolder.setName("请选择");
        return placeHolder;
    }

    private void getSubProductType(String parentCode) {
        // The cached sub types are reused only when the entry before the current level has the
        // requested code and they were loaded for that code. Otherwise they are fetched again.
        ProductTypeModel parent = mCheckedAdapter.getItem(mCheckedIndex - 1);
        if (parent != null && parent.getCode().equals(parentCode) && parentCode.equals(smallTypeParentCode)) {
            if (smallType != null) {
                mViewListener.onResponse(smallType);
                return;
            }
        }
        mViewListener.showLoading();
            mService.getSubProductType(parentCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<ProductTypeModel>>() {
                    @Override
                    public void onSuccess(List<ProductTypeModel> data) {
                        smallType = data;
                        smallTypeParentCode = parentCode;
                        // The level 1 placeholder is appended only when sub types exist and the
                        // path holds just the top type. For example, after step1 the path [top]
                        // becomes [top, placeholder], while a path of [top, sub] is left alone.
                        if(data.size() > 0 && mCheckedAdapter.getItemCount()<2){
                            ProductTypeModel placeHolder = getPlaceHolder();
                            mCheckedAdapter.setChecked(placeHolder.getName());
                            mCheckedAdapter.addItem(placeHolder);
                        }
                        // Level 1 becomes current even when the fetched list is empty.
                        mCheckedIndex = 1;
                        mViewListener.onResponse(data);

                    }

                    @Override
                    public void onFinish() {
                        mViewListener.hideLoading();

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mViewListener.onSubscribe(d);
                    }
                });
    }

    private void getGrade(String parentCode) {
        ProductTypeModel parent = mCheckedAdapter.getItem(mCheckedIndex - 1);
        // Grades need a preceding entry in the path; without one nothing loads and the level does
        // not change.
        if (parent == null) return;
        // Same reuse rule as sub types: gradeType is served only when the preceding entry's code
        // matches and the grades were loaded for it.
        if (parent.getCode().equals(parentCode) && parentCode.equals(gradeTypeParentCode)) {
            if (gradeType != null) {
                mViewListener.onResponse(gradeType);
                return;
            }
        }
        mViewListener.showLoading();
            mService.getGrade(parentCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<List<ProductTypeModel>>() {
                    @Override
                    public void onSuccess(List<ProductTypeModel> data) {
                        gradeType = data;
                        gradeTypeParentCode = parentCode;
                        // The same placeholder rule applies one level down: [top, sub] becomes
                        // [top, sub, placeholder] when grades exist, and a path of three entries
                        // is kept as it is.
                        if(data.size() > 0 && mCheckedAdapter.getItemCount()<3){
                            ProductTypeModel placeHolder = getPlaceHolder();
                            mCheckedAdapter.setChecked(placeHolder.getName());
                            mCheckedAdapter.addItem(placeHolder);
                        }

                        mCheckedIndex = 2;
                        mViewListener.onResponse(data);

                    }

                    @Override
                    public void onFinish() {
                        mViewListener.hideLoading();

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mViewListener.onSubscribe(d);
                    }
                });
    }

    @Override
    public void show() {
        // Resumes at the deepest picked level. With a path of [top, sub, grade], mCheckedIndex
        // becomes 2, the grade is highlighted, and grades for the sub type are loaded; the sheet
        // appears when onResponse receives them.
        if (mCheckedAdapter.getItemCount() > 0) {
            mCheckedIndex = mCheckedAdapter.getItemCount() - 1;
            ProductTypeModel product = mCheckedAdapter.getItem(mCheckedIndex);
            mCheckedAdapter.setChecked(product.getName());
            mCheckedAdapter.notifyDataSetChanged();
            ProductTypeModel parent = mCheckedAdapter.getItem(mCheckedIndex - 1);
            // A deeper level without a parent shows an error tip, and the sheet stays hidden
            // because only onResponse displays it.
            if(parent==null &&mCheckedIndex!=0){
                VToast.showFailTip(mContext,"数据错误！");
                return;
            }
            switch (mCheckedIndex) {
                case 0:
                    getBaseProductType();
                    break;
                case 1:
                    getSubProductType(parent.getCode());
                    break;
                case 2:
                    getGrade(parent.getCode());
                    break;
            }
        } else {
            // An empty path starts from the top level.
            initData();
        }

    }

    /***
     * 点击键盘上的搜索
     *
     * @param v
     * @param actionId
     * @param event
     * @return
     */
    @OnEditorAction(R.id.edt_search)
    public boolean search(TextView v, int actionId, KeyEvent event) {
        String keywords = v.getText().toString();
        // An empty keyword returns false, so the editor action is not consumed.
        if (keywords != null && !keywords.isEmpty()) {
            //监听键盘上的搜索按钮
            VDevice.hideSoftKeyboard(v);

            // Filtering runs over what the list currently shows and replaces it, so the next
            // search works on the narrowed list; the full level returns only through another load.
            if (mAdapter != null && mAdapter.getCount() > 0) {
                List<ProductTypeModel> searchResult = new ArrayList<>();
                for (ProductTypeModel item : mAdapter.getItems()) {
                    // Matches when the lower-cased name equals the keyword, or the lower-cased name
                    // contains the lower-cased keyword. For example, keyword "apple" matches "Apple"
                    // and "Green Apple".
                    if (keywords.equals(item.getName().toLowerCase()) || item.getName().toLowerCase().contains(keywords.toLowerCase())) {
                        searchResult.add(item);
                    }
                }
                mAdapter.resetItem(searchResult);
            }
            return true;
        }
        return false;

    }

    @Override
    public void showLoading() {
        VToast.showLoading(mContext);
    }

    @Override
    public void hideLoading() {
        VToast.hideLoading();
    }

    @Override
    public void onResponse(List<ProductTypeModel> data) {
        // Uses the parent show() because the overridden show() would start another load instead of
        // just displaying the sheet.
        mAdapter.resetItem(data);
        if (!this.isShowing()) {
            super.show();
        }

    }

    @Override
    public void onError(Throwable throwable) {

    }

    /***
     * 设置已选择的产品类目
     *
     * @param data
     */
    public void setSelected(List<ProductTypeModel> data) {
        // Preloads the path without touching the main list or mCheckedIndex; the next show()
        // treats its last entry as the current level.
        mCheckedAdapter.resetItem(data);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
