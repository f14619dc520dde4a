/*
 * Shows the current shop's profile (logo, name, main product, description, contact person and
 * contact phone) and lets the user edit each field. initData fetches the shop into mShopInfoModel,
 * and bindUI copies that model into the views. Each text edit comes back through onActivityResult
 * to a handler that sends one key/value pair to modifyShopInfo and, on success, updates both the
 * model and its view. The logo path runs from the bottom sheet to the permission check, then to
 * the camera or album, then to an upload through ApiHttpClient whose result arrives in onResponse
 * and is saved under the "Logo" key. Saving the name, phone or logo posts
 * OP_REFRESH_ACCOUNT_CACHE, the same event this activity listens for to reload.
 */
package com.melvaza.stalls.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.util.GlideEngine;
import com.melvaza.stalls.util.LubanCompressEngine;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Also acts as the view for the logo upload (IView of SignWithFileModel) and as the
 * EasyPermissions callback target, so these callbacks all land on this activity.
 */
public class ShopInfoActivity extends BaseBackActivity implements View.OnClickListener,
        IView<SignWithFileModel>,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = "ShopInfoActivity";
    /**
     * Stays null until the first fetch succeeds, which is why onClick blocks the text editors
     * until then. The edit handlers change this object in place rather than fetching it again.
     */
    private ShopInfoModel mShopInfoModel;
    private static final int PERMISSION_ID_TAKE_PHOTO = 0x01;
    private static final int PERMISSION_ID_FROM_GALLERY = 0x02;
    /**
     * Every fetch and save goes through this service, so it must be set in initWidget before
     * initData or any edit handler runs.
     */
    private ShopApiService mShopService;

    @BindView(R.id.img_avatar)
    ImageView mAvatarImg;
    @BindView(R.id.txt_Name)
    TextView mNameTxt;
    @BindView(R.id.txt_MainProduct)
    TextView mMainProductTxt;
    @BindView(R.id.txt_Description)
    TextView mDescriptionTxt;
    @BindView(R.id.txt_LinkMan)
    TextView mLinkManTxt;
    @BindView(R.id.txt_LinkMobilePh)
    TextView mLinkMobilePhTxt;

    public static void show(Context context) {
        Intent intent = new Intent(context, ShopInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shop_info;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mShopService = ApiHttpClient.getInstance().getShopService();
        mTopBar.setTitle("店铺信息");

        // Listens on the app-wide event stream and reloads only for OP_REFRESH_ACCOUNT_CACHE;
        // other event types are ignored. The subscription is kept in mCompositeDisposable with the
        // others.
        Disposable disposable = RxUtil.getVAppEventObservable()
                .subscribe(vAppEvent -> {
                    if (vAppEvent.getWhat() == VAppEvent.OP_REFRESH_ACCOUNT_CACHE) {
                        refresh();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private void refresh() {
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        VToast.showLoading(this);
        // Runs the request on the io scheduler and delivers the result on the main thread, because
        // onSuccess writes to views.
        mShopService.getShopInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ShopInfoModel>() {
                    @Override
                    public void onSuccess(ShopInfoModel shopInfoModel) {
                        // The model is stored before bindUI runs, because bindUI reads only from
                        // this field.
                        mShopInfoModel = shopInfoModel;
                        bindUI();
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading indicator shown just before the request.
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mCompositeDisposable.add(disposable);
                    }
                });
    }

    /**
     * The description itself is never shown. When present, the view shows the label "已添加" and
     * keeps the full text as its tag. The phone is shown masked through StringUtil.hideMobilePh.
     * An empty description or phone leaves whatever those views already show.
     */
    private void bindUI() {
        //店铺头像
        getImageLoader().load(mShopInfoModel.getImgUrl())
                .placeholder(R.mipmap.bg_default_image)
                .error(R.mipmap.bg_default_image)
                .centerCrop()
                .into(mAvatarImg);
        //店铺名称
        mNameTxt.setText(mShopInfoModel.getShopName());
        //主营商品
        mMainProductTxt.setText(mShopInfoModel.getMainProduct());
        //店铺简介
        if (!TextUtils.isEmpty(mShopInfoModel.getDescription())) {
            mDescriptionTxt.setText("已添加");
            mDescriptionTxt.setTag(mShopInfoModel.getDescription());
        }
        //联系人
        mLinkManTxt.setText(mShopInfoModel.getLinkMan());
        //联系电话
        if (!TextUtils.isEmpty(mShopInfoModel.getLinkPhone())) {
            mLinkMobilePhTxt.setText(StringUtil.hideMobilePh(mShopInfoModel.getLinkPhone()));
        }
    }

    @Override
    @OnClick({R.id.cell_linkman, R.id.cell_main_market,
            R.id.cell_name, R.id.cell_link_mobile, R.id.cell_description, R.id.cell_avatar})
    public void onClick(View v) {

        // Each cell opens its own editor. Editors return through onActivityResult, and the avatar
        // returns through mSelectCallback. The text editors start from the fetched shop, so they
        // open only once it has arrived.
        if (mShopInfoModel == null && v.getId() != R.id.cell_avatar)
            return;
        switch (v.getId()) {
            case R.id.cell_avatar: //上传店铺头像
                showTakePhotoBottomSheet();
                break;
            case R.id.cell_name:   //修改店铺名称
                showNameEdit();
                break;
            case R.id.cell_main_market:  //主营商品
                showMainMarketEdit();
                break;
            case R.id.cell_linkman:  //联系人
                showLinkManEdit();
                break;
            case R.id.cell_description: //店铺简介
                showDescriptionEdit();
                break;
            case R.id.cell_link_mobile: //联系电话
                showLinkMobileEdit();
                break;
        }
    }

    //商铺名称
    private void showNameEdit() {
        // The title passed here matches a case label in onEditTextResult, which dispatches on the
        // returned "name" extra, so renaming either one breaks the round trip.
        EditTextActivity.show(this, "商铺名称", mShopInfoModel.getShopName(), true);
    }

    //主营商品
    private void showMainMarketEdit() {
        EditTextActivity.show(this, "主营商品", mShopInfoModel.getMainProduct(), false);
    }

    //联系人
    private void showLinkManEdit() {
        EditTextActivity.show(this, "联系人", mShopInfoModel.getLinkMan(), true);
    }

    //店铺简介
    private void showDescriptionEdit() {
        EditTextActivity.show(this, "商铺简介", mShopInfoModel.getDescription(), false);
    }

    //联系电话
    private void showLinkMobileEdit() {
        // Unlike the other fields, the phone is edited through VerifyCodeActivity, starting from
        // the current number.
        VerifyCodeActivity.show(this, mShopInfoModel.getLinkPhone());
    }

    private void showTakePhotoBottomSheet() {
        // The dialog is dismissed before acting. The item tags "takePhoto" and "gallery" choose
        // the request code, and any other tag does nothing.
        VToast.showTakePhotoBottomSheet(this, new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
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

    /**
     * Both sources ask for the same three permissions. If any is missing, the rationale is shown
     * through the PermissionRequest helper, and if that throws, the request falls back to
     * EasyPermissions.requestPermissions with the same text and code. If all are held, the
     * matching picker starts at once.
     */
    private void checkPermission(int requestCode) {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            try {
                PermissionRequest request = new PermissionRequest.Builder(this, requestCode, permissions)
                        .setRationale("为了您能方便地上传和更换店铺Logo，我们需要访问您的相机和存储权限。相机权限将用于拍摄店铺Logo照片，存储权限则用于保存和读取您选择的图片。请允许我们使用这些权限，以确保您的店铺信息能够顺利更新。")
                        .build();
                request.getHelper().showRequestPermissionRationale(request.getRationale(), request.getPositiveButtonText(), request.getNegativeButtonText(), request.getTheme()
                        , request.getRequestCode(), request.getPerms());
            } catch (Exception ex) {
                ex.printStackTrace();
                EasyPermissions.requestPermissions(this, "为了您能方便地上传和更换店铺Logo，我们需要访问您的相机和存储权限。相机权限将用于拍摄店铺Logo照片，存储权限则用于保存和读取您选择的图片。请允许我们使用这些权限，以确保您的店铺信息能够顺利更新。"
                        , requestCode, permissions);
            }
        } else {
            switch (requestCode) {
                case PERMISSION_ID_TAKE_PHOTO:
                    takePhoto();
                    break;
                case PERMISSION_ID_FROM_GALLERY:
                    fromGallery();
                    break;
            }
        }
    }

    /**
     * Left empty because after a grant EasyPermissions runs the method annotated with the matching
     * request code, takePhoto or fromGallery.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial gets a tip pointing to the system settings, passed with the true
        // flag; an ordinary denial gets a short tip with false.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            VToast.showPermissionTipDialog(this, "申请权限被拒绝，请到系统设置-应用-权限中为本应用打开相机和存储权限", true);
        } else {
            VToast.showPermissionTipDialog(this, "申请权限被拒绝", false);
        }
    }

    /**
     * Uses only the first photo and prefers its compressed path, falling back to the original
     * filePath when compression left it empty. A null or empty list uploads nothing. The upload
     * receives this activity as its view, so the result comes back in onResponse or onError.
     */
    private SelectCallback mSelectCallback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            if (photos != null && photos.size() > 0) {

                String filePath;
                String compressPath = photos.get(0).compressPath;
                if (!TextUtils.isEmpty(compressPath)) {
                    filePath = compressPath;
                } else {
                    filePath = photos.get(0).filePath;
                }
                ApiHttpClient.getInstance().uploadFile(filePath, ShopInfoActivity.this);
            }
        }
    };


    @AfterPermissionGranted(PERMISSION_ID_FROM_GALLERY)
    private void fromGallery() {
        // Opens the album without a camera button, with cropping and Luban compression enabled;
        // the result goes to mSelectCallback.
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                .isCrop(true)              //开启裁剪功能
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .start(mSelectCallback);
    }

    @AfterPermissionGranted(PERMISSION_ID_TAKE_PHOTO)
    private void takePhoto() {
        // Uses the library's own camera rather than the system one, captures images only, and then
        // crops and compresses them the same way as the album.
        EasyPhotos.createCamera(this)//参数说明：上下文
                .enableSystemCamera(false)//是否启用系统相机
                .setCapture("IMAGE")
                .isCrop(true)
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .start(mSelectCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only EditTextActivity.EDIT_RESULT results are handled. The request code is not checked,
        // because the field is identified by the "name" extra.
        if (resultCode == EditTextActivity.EDIT_RESULT) {
            onEditTextResult(requestCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes results on to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and, on a grant, the annotated method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //传递参数进行请求权限申请
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A "name" value with no matching case is ignored. The case labels are the titles passed when
     * each editor was opened.
     */
    private void onEditTextResult(int requestCode, Intent data) {
        String name = data.getStringExtra("name");
        switch (name) {
            case "手机号":
                onLinkPhoneChanged(data);
                break;
            case "联系人":
                onLinkManChanged(data);
                break;
            case "主营商品":
                onMainProductChanged(data);
                break;
            case "商铺名称":
                onNameChanged(data);
                break;
            case "商铺简介":
                onDescriptionChanged(data);
                break;
        }
    }

    //修改联系电话
    private void onLinkPhoneChanged(Intent data) {
        String linkPhone = data.getStringExtra("value");
        // Every modifyShopInfo call sends the same shape: "key" holds the server field name and
        // "value" holds the new value.
        Map<String, String> map = new HashMap<>();
        map.put("key", "LinkPhone");
        map.put("value", linkPhone);
        VToast.showLoading(this);
        mShopService.modifyShopInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The model and the view change only on success, so a failed save leaves
                        // the old number showing. The refresh event then asks listeners, this
                        // activity included, to reload.
                        mShopInfoModel.setLinkPhone(linkPhone);
                        mLinkMobilePhTxt.setText(linkPhone);
                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_ACCOUNT_CACHE));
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

    //修改店铺名称
    private void onNameChanged(Intent data) {
        String name = data.getStringExtra("value");
        Map<String, String> map = new HashMap<>();
        map.put("key", "Name");
        map.put("value", name);
        VToast.showLoading(this);
        mShopService.modifyShopInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // On success the name is updated in the model and the view, and a refresh
                        // event is posted.
                        mShopInfoModel.setShopName(name);
                        mNameTxt.setText(name);
                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_ACCOUNT_CACHE));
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

    //修改店铺简介
    private void onDescriptionChanged(Intent data) {
        String description = data.getStringExtra("value");
        Map<String, String> map = new HashMap<>();
        map.put("key", "Description");
        map.put("value", description);
        VToast.showLoading(this);
        mShopService.modifyShopInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Only the "已添加"/"未添加" label changes here. An empty result shows "未添加".
                        mShopInfoModel.setDescription(description);
                        if (!TextUtils.isEmpty(description)) {
                            mDescriptionTxt.setText("已添加");
                        } else {
                            mDescriptionTxt.setText("未添加");
                        }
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

    //联系人
    private void onLinkManChanged(Intent data) {
        String linkMan = data.getStringExtra("value");
        Map<String, String> map = new HashMap<>();
        map.put("key", "LinkMan");
        map.put("value", linkMan);
        VToast.showLoading(this);
        mShopService.modifyShopInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Unlike the name, phone and logo saves, this one posts no refresh event.
                        mShopInfoModel.setLinkMan(linkMan);
                        mLinkManTxt.setText(linkMan);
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

    //主营商品
    private void onMainProductChanged(Intent data) {
        String mainProduct = data.getStringExtra("value");
        Map<String, String> map = new HashMap<>();
        map.put("key", "MainProduct");
        map.put("value", mainProduct);
        VToast.showLoading(this);
        mShopService.modifyShopInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Also posts no refresh event; only the model and the view are updated.
                        mShopInfoModel.setMainProduct(mainProduct);
                        mMainProductTxt.setText(mainProduct);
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

    /**
     * Part of the IView contract used by the logo upload; uses the same indicator as the other
     * requests.
     */
    @Override
    public void showLoading() {
        VToast.showLoading(this);
    }

    @Override
    public void hideLoading() {
        VToast.hideLoading();
    }

    @Override
    public void onResponse(SignWithFileModel response) {
        // Takes the URL of the uploaded file and saves it as the shop's "Logo" field, with the
        // same key/value shape as the text edits.
        String url = response.getFileModel().getFileUrl();

        Map<String, String> map = new HashMap<>();
        map.put("key", "Logo");
        map.put("value", url);
        VToast.showLoading(this);
        mShopService.modifyShopInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Loads the new logo at 64 by 64 dp with the same placeholder and crop as
                        // bindUI, then confirms with a toast and posts the refresh event.
                        getImageLoader().load(url)
                                .override(QMUIDisplayHelper.dp2px(ShopInfoActivity.this, 64),
                                        QMUIDisplayHelper.dp2px(ShopInfoActivity.this, 64))
                                .placeholder(R.mipmap.bg_default_image)
                                .error(R.mipmap.bg_default_image)
                                .centerCrop()
                                .into(mAvatarImg);
                        VToast.show(ShopInfoActivity.this, "头像更新成功");
                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_ACCOUNT_CACHE));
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

    /**
     * Keeps the upload's subscription with this activity's other subscriptions.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onError(Throwable t) {
        // Shows the upload failure's localized message as a fail tip.
        VToast.showFailTip(this, t.getLocalizedMessage());
    }
}
