/*
 * Lets a seller create a new product or edit an existing one, gathering title, photos, category,
 * packaging, origin, prices, stock and a rich-text description into one ProductInfoModel that is
 * sent to the product service on save. A productId extra of 0 starts from an empty model; any
 * other id loads the product first, and clicks are ignored until the model exists. Photos are
 * picked or shot after a permission check, queued on a stack and uploaded one at a time, and each
 * result is added to a fixed-height image grid. The package price and price fields are kept in
 * step by text watchers that only react to the field holding focus.
 */
package com.melvaza.stalls.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.melvaza.stalls.Constants;
import com.melvaza.stalls.R;
import com.melvaza.stalls.adapter.ProductImageAdapter;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ProductApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.AddressModel;
import com.melvaza.stalls.model.FileModel;
import com.melvaza.stalls.model.ProductInfoModel;
import com.melvaza.stalls.model.ProductTypeModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.model.SmFileInfoModel;
import com.melvaza.stalls.model.enums.ProductSaleStatusEnum;
import com.melvaza.stalls.model.enums.ShopProductStatusEnum;
import com.melvaza.stalls.ui.OriginPlacePickerView;
import com.melvaza.stalls.ui.ProductTypePickerView;
import com.melvaza.stalls.util.GlideEngine;
import com.melvaza.stalls.util.LubanCompressEngine;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VAppOperator;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.VItemTouchHelper;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

public class ProductEditActivity extends BaseBackActivity
        implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes for the two photo flows. Each one is also the value of an
     * AfterPermissionGranted annotation, so once EasyPermissions sees every permission granted for
     * that code, it calls takePhoto or fromGallery itself.
     */
    private static final int PERMISSION_ID_FROM_GALLERY = 2;
    private static final int PERMISSION_ID_TAKE_PHOTO = 1;

    /**
     * Column count shared by the grid layout manager and the row arithmetic in
     * fixRecyclerViewHeight; changing one use without the other would size the grid wrong.
     */
    private static final int SPAN_COUNT = 3;
    @BindView(R.id.edt_product_package)
    EditText productPackageEdt;
    private ItemTouchHelper mItemTouchHelper;
    private OriginPlacePickerView mOriginPlacePickerView;
    private QMUIBottomSheet mPackageNameBottomSheet;
    private ProductImageAdapter mProductImageAdapter;
    /**
     * Null until initData runs, and for an existing product until the detail request succeeds;
     * onClick returns early while it is null, and the upload, picker and save callbacks all write
     * into it.
     */
    private ProductInfoModel mProductInfoModel;
    private ProductApiService mProductService;
    private ProductTypePickerView mProductTypePickerView;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.edt_product_description)
    EditText productDescriptionEdt;
    /**
     * 0 means a new product; read from the intent in initBundle and used by bindUI and isValid to
     * decide whether stock is shown and required.
     */
    private int productId;
    @BindView(R.id.edt_product_origin)
    EditText productOriginEdt;
    @BindView(R.id.cell_product_package)
    LinearLayout productPackageCell;
    @BindView(R.id.edt_product_price)
    EditText productPriceEdt;
    @BindView(R.id.cell_product_stock)
    QMUIRoundLinearLayout productStockCell;
    @BindView(R.id.edt_product_stock)
    EditText productStockEdt;
    @BindView(R.id.edt_product_title)
    EditText productTitleEdt;
    @BindView(R.id.edt_product_type)
    EditText productTypeEdt;
    @BindView(R.id.edt_product_unit)
    EditText productUnitEdt;
    @BindView(R.id.cell_product_unitprice)
    LinearLayout productUnitPriceCell;
    @BindView(R.id.edt_product_unitprice)
    EditText productUnitPriceEdt;
    /**
     * Checked and requested together, so a photo flow starts only when all three are granted.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Paths waiting to be uploaded. As a stack it hands out the most recently pushed path first,
     * so a batch uploads in reverse order of selection.
     */
    private Stack<String> mReadyUpload = new Stack<>();
    ProductImageAdapter.ActionListener mActionListener = new ProductImageAdapter.ActionListener() {
        // Starts a drag for any item except the adapter's placeholder; it relies on the adapter
        // storing the ViewHolder as the item view's tag.
        @Override
        public void onLongClick(int position, @NonNull View itemView) {
            SmFileInfoModel fileInfoModel = mProductImageAdapter.getItem(position);
            if (!fileInfoModel.equals(mProductImageAdapter.getPlaceHolder())) {
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) itemView.getTag();
                //开启拖动功能
                mItemTouchHelper.startDrag(holder);
            }
        }

        // Lets the user choose camera or gallery; the sheet item's tag selects which permission
        // request code is checked, and any other tag does nothing.
        @Override
        public void add() {
            VToast.showTakePhotoBottomSheet(ProductEditActivity.this, new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                    dialog.dismiss();
                    switch (tag) {
                        case "takePhoto":
                            checkPermission(PERMISSION_ID_TAKE_PHOTO);
                            break;
                        case "gallery":
                            checkPermission(PERMISSION_ID_FROM_GALLERY);
                            break;
                    }
                }
            });
        }

        @Override
        public void delete(int position) {
            mProductImageAdapter.removeItem(position);
            // The model keeps the last image left in the grid, or none once the grid is empty.
            SmFileInfoModel kept = mProductImageAdapter.getCount() > 0 ? mProductImageAdapter.getItem(mProductImageAdapter.getCount() - 1) : new SmFileInfoModel();
            mProductInfoModel.setImgUrl(kept.getFileUrl());
            mProductInfoModel.setImgKey(kept.getFileKey());
            fixRecyclerViewHeight();
        }

        // Only items with a non-empty URL are passed to the gallery, which opens at the tapped
        // position.
        @Override
        public void show(int position) {
            List<String> urls = new ArrayList<>();
            for (SmFileInfoModel imageInfo : mProductImageAdapter.getItems()) {
                if (!TextUtils.isEmpty(imageInfo.getFileUrl()))
                    urls.add(imageInfo.getFileUrl());
            }
            ImageGalleryActivity.show(ProductEditActivity.this, StringUtil.getListToArray(urls), position);
            overridePendingTransition(android.R.anim.fade_in, 0);
        }
    };
    /**
     * Upper bound on stock, enforced by onStockEdtTextChanged.
     */
    private int max = 100000;
    /**
     * Takes one queued path and uploads it. The next upload is only started from mUploadListener
     * once this one answers, so uploads never overlap.
     */
    Runnable mUploadRunnable = new Runnable() {
        @Override
        public void run() {
            String path = mReadyUpload.pop();
            if (!TextUtils.isEmpty(path))
                ApiHttpClient.getInstance().uploadFile(path, mUploadListener);
        }
    };
    TextWatcher mPackageEdtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Normalises the package spec while the user types. With "1.25", the dot sits at index 1
        // and 4 - 1 - 1 = 2 digits follow it, so the text is cut to subSequence(0, 3) = "1.2" and
        // a toast is shown.
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (sequence.toString().contains(".")) {
                if (sequence.length() - 1 - sequence.toString().indexOf(".") > 1) {
                    sequence = sequence.toString().subSequence(0, sequence.toString().indexOf(".") + 2);
                    VToast.show(ProductEditActivity.this, "规格只能有一位小数");
                    productPackageEdt.setText(sequence);
                    productPackageEdt.setSelection(sequence.length());
                }
            }
            // Only a text of exactly "." is changed here: it becomes "0.", with the cursor placed
            // after the dot.
            if (sequence.toString().trim().substring(0).equals(".")) {
                sequence = "0" + sequence;
                productPackageEdt.setText(sequence);
                productPackageEdt.setSelection(2);
            }
            // A leading zero may only be followed by a dot. "05" fails the check on its second
            // character and is cut back to "0", while "0.5" is left alone.
            if (sequence.toString().startsWith("0")
                    && sequence.toString().trim().length() > 1) {
                if (!sequence.toString().substring(1, 2).equals(".")) {
                    productPackageEdt.setText(sequence.subSequence(0, 1));
                    productPackageEdt.setSelection(1);
                }
            }
        }

        // Runs only while the package field has focus, so text set on it by code while another
        // field is focused does not start a recalculation. It then recomputes the price from the
        // package price and the spec.
        @Override
        public void afterTextChanged(Editable s) {
            if (!productPackageEdt.hasFocus())
                return;

            onPackageAndUnitPriceTextChanged();
        }
    };
    /**
     * Chooses per photo which file to upload: the original when the user ticked original, else the
     * compressed file if one exists, else the original path. Every path is pushed before the first
     * upload is started on the UI thread.
     */
    private SelectCallback mSelectCallback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            if (paths == null || paths.size() <= 0) return;
            VToast.show(ProductEditActivity.this, "已选择" + paths.size() + "张图片");
            for (Photo photo : photos) {
                if (photo.selectedOriginal) {
                    //如果使用了原图，则覆盖为原图
                    mReadyUpload.push(photo.filePath);
                } else if (!TextUtils.isEmpty(photo.compressPath)) {
                    mReadyUpload.push(photo.compressPath);
                } else {
                    mReadyUpload.push(photo.filePath);
                }
            }
            VAppOperator.runOnUI(mUploadRunnable);
        }
    };
    /**
     * Receives each upload's lifecycle. Both the response and the error callback move the chain
     * forward, so the queue drains one file at a time.
     */
    IView<SignWithFileModel> mUploadListener = new IView<SignWithFileModel>() {
        @Override
        public void showLoading() {
            VToast.showLoading(ProductEditActivity.this);
        }

        // Keeps the loading indicator up while more paths are still queued, so a whole batch shows
        // one continuous loading state.
        @Override
        public void hideLoading() {
            if (mReadyUpload.empty())
                VToast.hideLoading();
        }

        // Upload subscriptions join the activity's composite disposable alongside the detail and
        // save requests.
        @Override
        public void onSubscribe(Disposable disposable) {
            mCompositeDisposable.add(disposable);
        }

        // Shows the failure message and goes on with the queue; the failed file is not pushed
        // back, so it is not tried again.
        @Override
        public void onError(Throwable throwable) {
            VToast.showFailTip(ProductEditActivity.this, throwable.getLocalizedMessage());
            // The photos still queued are uploaded all the same.
            if (!mReadyUpload.empty())
                VAppOperator.runOnUI(mUploadRunnable);
        }

        // Wraps the uploaded file in a grid item and also records it as the model's image, so
        // after a batch the model holds the last successful upload.
        @Override
        public void onResponse(SignWithFileModel response) {
            FileModel fileModel = response.getFileModel();
            SmFileInfoModel fileInfoModel = new SmFileInfoModel();
            fileInfoModel.setFileUrl(fileModel.getFileUrl());
            fileInfoModel.setFileKey(fileModel.getFileKey());
            fileInfoModel.setMd5(fileModel.getMd5());
            mProductInfoModel.setImgUrl(fileModel.getFileUrl());
            mProductInfoModel.setImgKey(fileModel.getFileKey());
            //插入到最后一个占位图之前
            mProductImageAdapter.addItem(mProductImageAdapter.getItemCount() - 1, fileInfoModel);
            fixRecyclerViewHeight();
            // A failed upload goes to onError, which starts the next upload too.
            if (!mReadyUpload.empty())
                VAppOperator.runOnUI(mUploadRunnable);
        }
    };
    /**
     * Choices offered by the package unit sheet; packageNameIndex remembers the last chosen
     * position so the sheet reopens with that item checked.
     */
    private String[] packageNames = new String[]{"箱", "包", "件", "筐"};
    private int packageNameIndex = 0;
    /**
     * Reacts only while the price field has focus. That guard stops the price and package price
     * fields from rewriting each other without end, since each recalculation sets the other
     * field's text.
     */
    TextWatcher mPriceEdtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!productPriceEdt.hasFocus())
                return;

            onPackageAndPriceTextChanged();
        }
    };
    /**
     * When the user edits the package price, the price is recomputed as package price divided by
     * spec.
     */
    TextWatcher mUnitPriceEdtTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!productUnitPriceEdt.hasFocus())
                return;

            onPackageAndUnitPriceTextChanged();
        }
    };
    /**
     * Turns the three picker indices into an origin. If the chosen city has no districts, the city
     * itself is used, otherwise the district. Its code and name go into the model, and the inner
     * flag is set when the top level is named 国产.
     */
    OnOptionsSelectListener mOnOptionsSelectListener = new OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            //返回的分别是三个级别的选中位置
            AddressModel province = mOriginPlacePickerView.getOptions1Items().get(options1);
            AddressModel city = mOriginPlacePickerView.getOptions2Items().get(options1).get(options2);
            AddressModel district = mOriginPlacePickerView.getOptions3Items().get(options1).get(options2).size() > 0 ?
                    mOriginPlacePickerView.getOptions3Items().get(options1).get(options2).get(options3) : null;
            city = district == null ? city : district;
            mProductInfoModel.setOriginCode(city.getCode());
            mProductInfoModel.setOriginName(city.getName());
            mProductInfoModel.setInner(province.getName().equals("国产"));
            productOriginEdt.setText(mProductInfoModel.getOriginName());
        }
    };

    /**
     * Opens the screen for a new product, with id 0.
     */
    public static void show(Activity activity) {
        show(activity, 0);
    }

    /**
     * The id travels as the "productId" extra that initBundle reads back.
     */
    public static void show(Activity activity, int productId) {
        Intent intent = new Intent(activity, ProductEditActivity.class);
        intent.putExtra("productId", productId);
        activity.startActivity(intent);
    }

    /**
     * If all permissions are held, the photo flow for the given code starts at once. Otherwise a
     * rationale dialog is shown through the PermissionRequest's helper with the same request code,
     * and if building or showing it throws, the plain EasyPermissions request is used instead.
     * Either way, a later grant reaches the annotated method through onRequestPermissionsResult.
     */
    private void checkPermission(int id) {
        if (EasyPermissions.hasPermissions(this, permissions)) {
            switch (id) {
                case PERMISSION_ID_TAKE_PHOTO:
                    takePhoto();
                    break;
                case PERMISSION_ID_FROM_GALLERY:
                    fromGallery();
                    break;
            }
        } else {
            String message = "为了您能顺利发布商品，我们需要访问您的相机和存储权限。" +
                    "相机权限将用于拍摄商品照片，而存储权限将用于保存和读取您选择的图片。" +
                    "请允许我们使用这些权限，以便您能轻松完成商品的发布。";
            try {
                PermissionRequest request = new PermissionRequest.Builder(this, id, permissions)
                        .setRationale(message)
                        .build();
                PermissionHelper helper = request.getHelper();
                helper.showRequestPermissionRationale(
                        request.getRationale(),
                        request.getPositiveButtonText(),
                        request.getNegativeButtonText(),
                        request.getTheme(),
                        request.getRequestCode(),
                        request.getPerms());
            } catch (Exception e) {
                e.printStackTrace();
                // 回退到默认的权限请求方式
                EasyPermissions.requestPermissions(this, message, id, permissions);
            }
        }
    }

    /**
     * Limits the album to the slots still free: count is UPLOAD_MAX_ITEM minus the images already
     * in the adapter, and zero or less refuses with a toast. Compression is switched on with the
     * Luban engine, which is why the select callback looks for compressPath.
     */
    @AfterPermissionGranted(PERMISSION_ID_FROM_GALLERY)
    private void fromGallery() {
        int count = Constants.UPLOAD_MAX_ITEM - mProductImageAdapter.getCount();
        if (count <= 0) {
            VToast.show(ProductEditActivity.this, "超过最大张数！");
            return;
        }
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .setOriginalMenu(false, true, null)
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .setCount(count)
                .start(mSelectCallback);
    }

    /**
     * Opens the library's own camera, with the system camera disabled, for an image capture that
     * uses the same compression and callback as the album.
     */
    @AfterPermissionGranted(PERMISSION_ID_TAKE_PHOTO)
    private void takePhoto() {
        EasyPhotos.createCamera(this)
                .enableSystemCamera(false)
                .setCapture("IMAGE")
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .start(mSelectCallback);
    }

    /**
     * Left empty: the granted case is handled by the AfterPermissionGranted methods.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Shows a tip dialog either way; the boolean passed is true only when some permission was
     * permanently denied.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Permission permanently denied: point the user to the system settings.
            VToast.showPermissionTipDialog(this, "申请权限被拒绝，请到系统设置-应用-权限中为本应用打开相机和存储权限", true);
        } else {
            VToast.showPermissionTipDialog(this, "申请权限被拒绝", false);
        }
    }

    /**
     * Created lazily on first use and reused afterwards, so at most one picker exists per screen.
     */
    public OriginPlacePickerView getOriginPlacePickerView() {
        if (mOriginPlacePickerView == null)
            mOriginPlacePickerView = new OriginPlacePickerView(this);
        return mOriginPlacePickerView;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        productId = bundle.getInt("productId", 0);
    }

    /**
     * Caps the stock at max. Typing "100001" parses to 100001 > 100000, so the text is replaced by
     * "100000"; that setText fires this method again, but 100000 is not above max, so it stops
     * there. Text that does not parse counts as 0.
     */
    @OnTextChanged(value = R.id.edt_product_stock, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onStockEdtTextChanged(CharSequence text) {
        if (StringUtil.toInt(text.toString(), 0) > max) {
            VToast.showFailTip(this, "总库存量不能超过" + max);
            productStockEdt.setText(String.valueOf(max));
        }
    }

    /**
     * The top bar is pushed down by the status bar height. Its layout params are copied into
     * MarginLayoutParams when they are not already of that type, so that topMargin can be set.
     */
    @Override
    protected void initWidget() {
        super.initWidget();

        mProductService = ApiHttpClient.getInstance().getProductService();

        mTopBar.setTitle("添加/修改商品");
        ViewGroup.LayoutParams params = mTopBar.getLayoutParams();
        ViewGroup.MarginLayoutParams p = null;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            p = (ViewGroup.MarginLayoutParams) params;
        } else {
            p = new ViewGroup.MarginLayoutParams(params);
        }
        p.topMargin = QMUIStatusBarHelper.getStatusbarHeight(this);
        mTopBar.setLayoutParams(p);
        mTopBar.requestLayout();

        // The grid cannot scroll, so fixRecyclerViewHeight must set its height to show every row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT) {
            @Override
            public boolean canScrollVertically() {
                return false;//禁止RecyclerView滑动
            }
        };
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        productUnitEdt.setSelection(productUnitEdt.getText().toString().length());

        mProductImageAdapter = new ProductImageAdapter(this);
        mProductImageAdapter.setActionListener(mActionListener);
        mRecyclerView.setAdapter(mProductImageAdapter);
        // Drag-and-drop reordering of images goes through VItemTouchHelper on the same adapter;
        // drags are started by onLongClick above.
        mItemTouchHelper = new ItemTouchHelper(new VItemTouchHelper(mProductImageAdapter));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        // The package field's watcher both cleans its input and recomputes the price, while the
        // other two each recompute the opposite price field.
        productPackageEdt.addTextChangedListener(mPackageEdtTextWatcher);
        productUnitPriceEdt.addTextChangedListener(mUnitPriceEdtTextWatcher);
        productPriceEdt.addTextChangedListener(mPriceEdtTextWatcher);
    }

    /**
     * Builds a new sheet on every call and checks the item at packageNameIndex. A click stores the
     * position and writes the item's tag into the unit field.
     */
    private QMUIBottomSheet getPackageNameBottomSheet() {
        QMUIBottomSheet.BottomListSheetBuilder bottomListSheetBuilder = new QMUIBottomSheet.BottomListSheetBuilder(this);
        bottomListSheetBuilder
                .setGravityCenter(true)
                .setSkinManager(QMUISkinManager.defaultInstance(this))
                .setTitle("包装单位").setAddCancelBtn(true)
                .setNeedRightMark(true)
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        dialog.dismiss();
                        packageNameIndex = position;
                        productUnitEdt.setText(tag);
                    }
                });
        for (int i = 0; i < packageNames.length; i++)
            bottomListSheetBuilder.addItem(packageNames[i]);
        bottomListSheetBuilder.setCheckedIndex(packageNameIndex);
        mPackageNameBottomSheet = bottomListSheetBuilder.build();
        return mPackageNameBottomSheet;
    }

    /**
     * Sets the package price to price times spec, formatted by StringUtil.formatMoney: price 2.5
     * and spec 10 give formatMoney(25.0). An empty or unparsable value on either side clears the
     * package price instead.
     */
    private void onPackageAndPriceTextChanged() {
        if (TextUtils.isEmpty(productPackageEdt.getText().toString()) || TextUtils.isEmpty(productPriceEdt.getText().toString())) {
            productUnitPriceEdt.setText("");
            return;
        }

        double price, count;
        try {
            price = Double.parseDouble(productPriceEdt.getText().toString());
            count = Double.parseDouble(productPackageEdt.getText().toString());
        } catch (NumberFormatException e) {
            // A lone "." is no number yet: taken as an empty field.
            productUnitPriceEdt.setText("");
            return;
        }
        productUnitPriceEdt.setText(StringUtil.formatMoney(price * count));
    }

    /**
     * The reverse of onPackageAndPriceTextChanged: price is package price divided by spec, so a
     * package price of 25 with spec 10 gives formatMoney(2.5). Empty or unparsable input clears
     * the price field.
     */
    private void onPackageAndUnitPriceTextChanged() {
        if (TextUtils.isEmpty(productPackageEdt.getText().toString()) || TextUtils.isEmpty(productUnitPriceEdt.getText().toString())) {
            productPriceEdt.setText("");
            return;
        }

        double unitPrice, count;
        try {
            unitPrice = Double.parseDouble(productUnitPriceEdt.getText().toString());
            count = Double.parseDouble(productPackageEdt.getText().toString());
        } catch (NumberFormatException e) {
            productPriceEdt.setText("");
            return;
        }
        productPriceEdt.setText(StringUtil.formatMoney(unitPrice / count));
    }

    /**
     * Sizes the non-scrolling grid to fit every item. Rows are getItemCount() divided by
     * SPAN_COUNT, rounded up, with a 10dp gap between rows: 4 items give 4 % 3 = 1, so 4 / 3 + 1 =
     * 2 rows and a height of 2 child heights plus one gap. It measures the first child, so at
     * least one item must already be laid out.
     */
    public void fixRecyclerViewHeight() {
        ViewGroup.LayoutParams params = mRecyclerView.getLayoutParams();
        int imageHeight = mRecyclerView.getChildAt(0).getHeight();
        int space = QMUIDisplayHelper.dp2px(this, 10);
        int rowCount = mProductImageAdapter.getItemCount() % SPAN_COUNT > 0 ?
                (mProductImageAdapter.getItemCount() / SPAN_COUNT) + 1 : mProductImageAdapter.getItemCount() / SPAN_COUNT;
        int recyclerViewHeight = imageHeight * rowCount + (space * (rowCount - 1));
        params.height = recyclerViewHeight;
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_product_edit;
    }

    /**
     * With productId 0 the screen starts from an empty model at once; otherwise the model stays
     * null until the detail request succeeds and bindUI fills the form.
     */
    @Override
    protected void initData() {
        super.initData();
        if (productId == 0) {
            mProductInfoModel = new ProductInfoModel();
        } else {
            getProductDetail(productId);
        }
    }

    /**
     * Fetches on the io scheduler and delivers on the main thread. The subscription is added to
     * mCompositeDisposable, and the loading indicator is hidden in onFinish.
     */
    private void getProductDetail(int productId) {
        VToast.showLoading(this);
        mProductService.getDetail(productId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ProductInfoModel>() {
                    @Override
                    public void onSuccess(ProductInfoModel response) {
                        mProductInfoModel = response;
                        bindUI();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }

    /**
     * Copies the loaded model into the form. The image grid is reset to one item built from the
     * model's image URL and key, the category field shows the three type names joined by "/", and
     * the type picker is preselected with the same three levels.
     */
    private void bindUI() {
        productTitleEdt.setText(mProductInfoModel.getTitle());
        List<SmFileInfoModel> fileInfoModels = new ArrayList<>();
        SmFileInfoModel fileInfoModel = new SmFileInfoModel();
        fileInfoModel.setFileUrl(mProductInfoModel.getImgUrl());
        fileInfoModel.setFileKey(mProductInfoModel.getImgKey());
        fileInfoModels.add(fileInfoModel);
        mProductImageAdapter.resetItem(fileInfoModels);
        fixRecyclerViewHeight();
        String productType = mProductInfoModel.getBigTypeName() + "/" + mProductInfoModel.getSmallTypeName() + "/" + mProductInfoModel.getTypeGradeName();
        productTypeEdt.setText(productType);

        List<ProductTypeModel> productTypeModels = new ArrayList<>();
        ProductTypeModel bigTypeModel = new ProductTypeModel();
        bigTypeModel.setName(mProductInfoModel.getBigTypeName());
        bigTypeModel.setCode(mProductInfoModel.getBigTypeCode());
        productTypeModels.add(bigTypeModel);
        ProductTypeModel smallTypeModel = new ProductTypeModel();
        smallTypeModel.setName(mProductInfoModel.getSmallTypeName());
        smallTypeModel.setCode(mProductInfoModel.getSmallTypeCode());
        productTypeModels.add(smallTypeModel);
        ProductTypeModel gradeTypeModel = new ProductTypeModel();
        gradeTypeModel.setName(mProductInfoModel.getTypeGradeName());
        gradeTypeModel.setCode(mProductInfoModel.getTypeGradeCode());
        productTypeModels.add(gradeTypeModel);
        getProductTypePickerView().setSelected(productTypeModels);

        // The price watchers only act when their own field has focus, so loaded values are shown
        // as stored unless that field holds focus. The package watcher's onTextChanged has no such
        // guard, so its trimming still applies to the loaded spec. Each cursor is moved to the end
        // of its text.
        String unitPrice = mProductInfoModel.getPackagePrice();
        productUnitPriceEdt.setText(unitPrice);
        productUnitPriceEdt.setSelection(unitPrice.length());
        String standard = mProductInfoModel.getPackageWeight();
        productPackageEdt.setText(standard);
        productPackageEdt.setSelection(standard.length());
        String unit = mProductInfoModel.getPackageName();
        productUnitEdt.setText(unit);
        productUnitEdt.setSelection(unit.length());
        String price = StringUtil.formatMoney(mProductInfoModel.getPrice());
        productPriceEdt.setText(price);
        productPriceEdt.setSelection(price.length());
        productOriginEdt.setText(mProductInfoModel.getOriginName());
        productStockEdt.setText(String.valueOf(mProductInfoModel.getStockCount()));
        // The stock field is shown only for a new product; for an existing one it is hidden, and
        // isValid does not require it.
        if (productId == 0)
            productStockCell.setVisibility(View.VISIBLE);
        else
            productStockCell.setVisibility(View.GONE);
    }

    /**
     * Dispatches on the result code rather than the request code; only
     * RichEditTextActivity.EDIT_RESULT is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RichEditTextActivity.EDIT_RESULT:
                onRichEditTextActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The description field shows only a marker text, or is cleared when the value is empty; the
     * full text is kept in the model.
     */
    private void onRichEditTextActivityResult(int requestCode, int resultCode, Intent data) {
        String value = data.getStringExtra("value");
        if (!TextUtils.isEmpty(value))
            productDescriptionEdt.setText("已添加");
        else
            productDescriptionEdt.setText("");
        mProductInfoModel.setDescription(value);
    }

    /**
     * Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied and
     * the AfterPermissionGranted methods for the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Routes the bound clicks. The type and origin rows open pickers, the unit field opens the
     * package sheet, the description opens the rich text editor with the current text, and
     * btn_sale or btn_stock save with sale set to true or false.
     */
    @Override
    @OnClick({R.id.btn_sale, R.id.cell_product_description, R.id.edt_product_description, R.id.btn_stock, R.id.edt_product_origin, R.id.cell_product_origin, R.id.edt_product_type, R.id.edt_product_unit, R.id.cell_product_type})
    public void onClick(View v) {
        // An existing product can be changed only once its details have arrived.
        if (mProductInfoModel == null)
            return;
        switch (v.getId()) {
            case R.id.cell_product_type:
            case R.id.edt_product_type:
                showProductTypePicker();
                break;
            case R.id.cell_product_origin:
            case R.id.edt_product_origin:
                showOriginPlacePicker();
                break;
            case R.id.edt_product_unit:
                showPackageNameBottomSheet();
                break;
            case R.id.cell_product_description:
            case R.id.edt_product_description:
                RichEditTextActivity.show(this, "图文描述", mProductInfoModel.getDescription(), "详细介绍商品的相关信息...");
                break;
            case R.id.btn_stock:
                onSave(false);
                break;
            case R.id.btn_sale:
                onSave(true);
                break;
        }
    }

    private void showPackageNameBottomSheet() {
        getPackageNameBottomSheet().show();
    }

    /**
     * Hides the soft keyboard, through the origin field, before the picker opens.
     */
    private void showProductTypePicker() {
        VDevice.hideSoftKeyboard(productOriginEdt);
        getProductTypePickerView().show();
    }

    /**
     * The picker is shown inside the window's content view and reports back through
     * mOnOptionsSelectListener.
     */
    private void showOriginPlacePicker() {
        VDevice.hideSoftKeyboard(productOriginEdt);
        ViewGroup contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        getOriginPlacePickerView().show(contentView, mOnOptionsSelectListener);
    }

    /**
     * Created once. Its listener ignores selections of fewer than three levels and otherwise
     * writes the codes and names of the three levels into the model and the category field.
     */
    private ProductTypePickerView getProductTypePickerView() {
        if (mProductTypePickerView == null) {
            mProductTypePickerView = new ProductTypePickerView(this);
            mProductTypePickerView.setOnSelectedListener(new ProductTypePickerView.OnSelectedListener() {
                @Override
                public void onSelected(List<ProductTypeModel> types) {
                    if (types.size() < 3) return;

                    mProductInfoModel.setBigTypeCode(types.get(0).getCode());
                    mProductInfoModel.setBigTypeName(types.get(0).getName());
                    mProductInfoModel.setSmallTypeCode(types.get(1).getCode());
                    mProductInfoModel.setSmallTypeName(types.get(1).getName());
                    mProductInfoModel.setTypeGradeCode(types.get(2).getCode());
                    mProductInfoModel.setTypeGradeName(types.get(2).getName());
                    String productType = mProductInfoModel.getBigTypeName() + "/" + mProductInfoModel.getSmallTypeName() + "/" + mProductInfoModel.getTypeGradeName();
                    productTypeEdt.setText(productType);
                }
            });
        }
        return mProductTypePickerView;
    }

    /**
     * The status is set before validation, so a failed validation still leaves the new status on
     * the model. On success a refresh event is posted, and then the screen closes.
     */
    private void onSave(boolean sale) {
        mProductInfoModel.setStatus(sale ? ProductSaleStatusEnum.出售中 : ProductSaleStatusEnum.待上架);
        if (!isValid())
            return;

        VToast.showLoading(this);
        mProductService.modify(mProductInfoModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {
                        VToast.show(ProductEditActivity.this, "保存成功！");
                        refreshList();
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }
                });
    }

    /**
     * Posts an OP_REFRESH_LIST event carrying ShopProductStatusEnum.全部 through RxUtil for any
     * listener subscribed to it.
     */
    private void refreshList() {
        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_LIST, ShopProductStatusEnum.全部));
    }

    /**
     * Checks the form in a fixed order and reports only the first gap: title, unit, image key,
     * category, spec, origin, price, then stock for a new product. Image, category and origin are
     * read from the model, since callbacks fill them rather than the text fields.
     */
    private boolean isValid() {
        String title = productTitleEdt.getText().toString();
        String price = productPriceEdt.getText().toString();
        String unitPrice = productUnitPriceEdt.getText().toString();
        String standard = productPackageEdt.getText().toString();
        String unit = productUnitEdt.getText().toString();
        String stockCount = productStockEdt.getText().toString();
        if (TextUtils.isEmpty(title)) {
            VToast.show(this, "商品名称未填写");
            return false;
        }
        if (TextUtils.isEmpty(unit)) {
            VToast.show(this, "商品包装未填写");
            return false;
        }
        if (TextUtils.isEmpty(mProductInfoModel.getImgKey())) {
            VToast.show(this, "必须上传一张以上产品图片");
            return false;
        }
        if (TextUtils.isEmpty(mProductInfoModel.getBigTypeCode())) {
            VToast.show(this, "商品类目未选择");
            return false;
        }
        if (TextUtils.isEmpty(standard)) {
            VToast.show(this, "商品规格未填写");
            return false;
        }
        if (TextUtils.isEmpty(mProductInfoModel.getOriginCode())) {
            VToast.show(this, "产地未选择");
            return false;
        }
        if (TextUtils.isEmpty(price)) {
            VToast.show(this, "商品价格未填写");
            return false;
        }
        if (productId == 0 && TextUtils.isEmpty(stockCount)) {
            VToast.show(this, "库存未填写");
            return false;
        }

        // Write-back happens only after every check passes, so an invalid form leaves the model's
        // text values as they were.
        mProductInfoModel.setTitle(title);
        mProductInfoModel.setPackagePrice(unitPrice);
        mProductInfoModel.setPrice(price);
        mProductInfoModel.setPackageName(unit);
        mProductInfoModel.setPackageWeight(standard);
        mProductInfoModel.setStockCount(StringUtil.toInt(stockCount));

        return true;
    }
}
