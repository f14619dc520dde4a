/*
 * Shows and edits the signed-in user's profile: it loads the avatar, masked phone number and
 * nickname from the user service, and routes taps on the profile cells to nickname editing,
 * password reset, account cancellation, logout or avatar change. Changing the avatar runs as a
 * chain: the bottom sheet picks camera or gallery, checkPermission makes sure camera and storage
 * access is held, EasyPhotos hands a cropped and compressed image to mSelectCallback, the file is
 * uploaded with this activity as its IView, and onResponse saves the returned URL as the user's
 * logo. Nickname and logo changes both end by sending an account-cache refresh event.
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
import com.melvaza.stalls.VApp;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.UserApiService;
import com.melvaza.stalls.api.VAppEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.ResponseModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.model.UserInfoModel;
import com.melvaza.stalls.util.GlideEngine;
import com.melvaza.stalls.util.LubanCompressEngine;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class UserInfoActivity extends BaseBackActivity
        implements View.OnClickListener, IView<SignWithFileModel>,
        EasyPermissions.PermissionCallbacks {
    private static final String TAG = UserInfoActivity.class.getSimpleName();
    @BindView(R.id.img_avatar)
    ImageView mAvatarImg;
    @BindView(R.id.txt_Name)
    TextView mNameTxt;
    @BindView(R.id.txt_nickname)
    TextView mNickNameTxt;
    private static final int PERMISSION_ID_TAKE_PHOTO = 0x01;
    private static final int PERMISSION_ID_FROM_GALLERY = 0x02;
    /**
     * Both avatar sources ask for this whole set, so picking from the gallery still needs camera
     * access to be granted as well.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Assigned in initWidget and used by every profile request below.
     */
    private UserApiService mService;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial means the system no longer shows its own prompt, so the tip sends the
        // user to the app's permission page in system settings; otherwise a plain denial tip is
        // shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            VToast.showPermissionTipDialog(this, "申请权限被拒绝，请到系统设置-应用-权限中为本应用打开相机和存储权限", true);
        } else {
            VToast.showPermissionTipDialog(this, "申请权限被拒绝", false);
        }


    }

    //request camera and storage permissions, then run the action for permissionCode
    private void checkPermission(int permissionCode) {
        //判断是否有权限
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            //没有权限则申请权限
            try {
                // Building the request lets the rationale dialog appear before the system prompt;
                // agreeing in that dialog then triggers the system request with the same request
                // code.
                PermissionRequest request =new PermissionRequest.Builder(this, permissionCode, permissions)
                        .setRationale("为了您能更方便地上传和更换头像，我们需要访问您的相机和存储权限。相机权限将用于拍摄照片，而存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以确保您能顺利完成头像的设置。")
                        .build();
                request.getHelper().showRequestPermissionRationale(
                        request.getRationale(),
                        request.getPositiveButtonText(),
                        request.getNegativeButtonText(),
                        request.getTheme(),
                        request.getRequestCode(),
                        request.getPerms());
            }catch (Exception e){
                e.printStackTrace();
                // If the rationale path throws, this falls back to the library's standard request
                // with the same rationale text and request code.
                EasyPermissions.requestPermissions(UserInfoActivity.this,"为了您能更方便地上传和更换头像，我们需要访问您的相机和存储权限。相机权限将用于拍摄照片，而存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以确保您能顺利完成头像的设置。",permissionCode,permissions);
            }



        } else {
            // With access already held, the chosen action runs at once without any dialog.
            if (permissionCode == PERMISSION_ID_TAKE_PHOTO) {
                takePhoto();
            } else if (permissionCode == PERMISSION_ID_FROM_GALLERY) {
                fromGallery();
            }
        }
    }

    /**
     * Starts the screen with no extras; all profile data is fetched in initData.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Fetched once here; initData and every later request reuse it.
        mService = ApiHttpClient.getInstance().getUserService();
        mTopBar.setTitle("个人信息");
    }

    @Override
    protected void initData() {
        super.initData();

        // The spinner opened here is closed in the observer's onFinish.
        VToast.showLoading(this);
        // subscribeOn moves the request onto the io scheduler while observeOn delivers results on
        // the main thread, so onSuccess can touch the views; the order of the two calls does not
        // change this.
        mService.getUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<UserInfoModel>() {
                    @Override
                    public void onSuccess(UserInfoModel userInfoModel) {
                        // The default image is used both while loading and when the URL fails, so
                        // a failed load still shows it in the avatar slot.
                        getImageLoader()
                                .load(userInfoModel.getImgUrl())
                                .error(R.mipmap.bg_default_image)
                                .placeholder(R.mipmap.bg_default_image)
                                .centerCrop()
                                .into(mAvatarImg);

                        // The name cell shows the phone number masked by StringUtil.hideMobilePh
                        // rather than a personal name.
                        mNameTxt.setText(StringUtil.hideMobilePh(userInfoModel.getMobilePh()));
                        mNickNameTxt.setText(userInfoModel.getUserName());
                    }

                    @Override
                    public void onFinish() {
                        VToast.hideLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription in the shared composite lets it be disposed
                        // along with the activity's other requests.
                        mCompositeDisposable.add(d);
                    }
                });
    }

    @OnClick({R.id.cell_avatar, R.id.cell_nickname,R.id.cell_name, R.id.cell_reset_password,R.id.cell_cancel_account, R.id.btn_logout})
    @Override
    public void onClick(View v) {
        // The nickname branch passes the label "昵称" to EditTextActivity, and onEditTextResult
        // later matches that same label to recognise the returned edit.
        int vid = v.getId();
        if (vid == R.id.cell_nickname) {
            EditTextActivity.show(this, "昵称", mNickNameTxt.getText().toString(), true);
        } else if (vid == R.id.cell_reset_password) {
            ResetPasswordActivity.show(this);
        }else if (vid == R.id.cell_cancel_account){
            CancelAccountActivity.show(this);
        }else if (vid == R.id.btn_logout) {
            showLogoutConfirm();
        } else if (vid == R.id.cell_avatar) {
            showTakePhotoBottomSheet();
        }
    }

    /**
     * Only the confirm action, styled as negative, calls logout; the cancel action just closes the
     * dialog.
     */
    private void showLogoutConfirm() {
        new QMUIDialog.MessageDialogBuilder(this)
                .setMessage("是否要退出登录？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // logout runs asynchronously, so the dialog closes at once and the spinner
                        // opened by logout takes over.
                        logout();
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    /**
     * Local account data is cleared and the app's service stopped only in onSuccess, after the
     * server has accepted the logout.
     */
    private void logout() {
        VToast.showLoading(this);
        mService.loginOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSuccess(ResponseModel<String> response) {
                        AccountHelper.logout();
                        VApp.getInstance().stopService();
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

    private void showTakePhotoBottomSheet() {
        // Dispatches on the item tag rather than its position; any other tag is ignored once the
        // sheet is closed.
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
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Only the first returned photo is used; its compressed path is preferred, and when that is
     * empty the original file path is uploaded instead. A null or empty result does nothing.
     */
    private SelectCallback mSelectCallback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            if (photos != null && photos.size() > 0) {
                String imgPath = photos.get(0).compressPath;

                if (TextUtils.isEmpty(imgPath)) {
                    imgPath = photos.get(0).filePath;
                }

                // The activity is passed along as the IView, so the uploaded file's data comes
                // back through onResponse and a failure through onError.
                ApiHttpClient.getInstance().uploadFile(imgPath, UserInfoActivity.this);
            }
        }
    };

    /**
     * Reached directly from checkPermission when access is already held, or through
     * EasyPermissions after a grant with this request code; it opens the album with cropping and
     * Luban compression and delivers the result to mSelectCallback.
     */
    @AfterPermissionGranted(PERMISSION_ID_FROM_GALLERY)
    private void fromGallery() {
        EasyPhotos
                .createAlbum(this, false, GlideEngine.getInstance())
                .isCrop(true)
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .start(mSelectCallback);

    }

    /**
     * Has the same two entry paths as fromGallery; it captures an image with the library's own
     * camera instead of the system one, then crops and compresses it.
     */
    @AfterPermissionGranted(PERMISSION_ID_TAKE_PHOTO)
    private void takePhoto() {
        EasyPhotos
                .createCamera(this)
                .enableSystemCamera(false)
                .setCapture("IMAGE")
                .isCrop(true)
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .start(mSelectCallback);

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissionNames, int[] permissionResults) {
        super.onRequestPermissionsResult(requestCode, permissionNames, permissionResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissionNames, permissionResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying EditTextActivity.EDIT_RESULT are handled, and the request code is
        // not checked, so the extras alone decide what was edited.
        if (resultCode == EditTextActivity.EDIT_RESULT) {
            onEditTextResult(requestCode, data);
        }
    }

    private void onEditTextResult(int requestCode, Intent data) {
        // The "name" extra echoes the label given to EditTextActivity.show, and only the nickname
        // label is acted on.
        String type = data.getStringExtra("name");
        switch (type) {
            //昵称修改
            case "昵称":
                onNameChanged(data);
                break;
            default:
                break;

        }
    }

    /**
     * Sends the new nickname as the "Name" field; the label updates only after the server accepts
     * it, and then an OP_REFRESH_ACCOUNT_CACHE event asks other parts of the app to reload account
     * data.
     */
    private void onNameChanged(Intent data) {
        String value = data.getStringExtra("value");
        VToast.showLoading(this);
        mService.modify("Name", value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSuccess(ResponseModel<String> response) {
                        mNickNameTxt.setText(value);
                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_ACCOUNT_CACHE));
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
        return R.layout.activity_user_info;
    }



    /**
     * These two methods let the upload drive the same spinner that the other requests use.
     */
    @Override
    public void showLoading() {
        VToast.showLoading(this);
    }

    @Override
    public void hideLoading() {
        VToast.hideLoading();
    }

    /**
     * Receives the uploaded file's data and saves its URL as the "Logo" field; the avatar is
     * redrawn from that URL at 64 dp square only once the save succeeds.
     */
    @Override
    public void onResponse(SignWithFileModel response) {
        String imgUrl = response.getFileModel().getFileUrl();
        VToast.showLoading(this);
        mService.modify("Logo", imgUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<ResponseModel<String>>() {
                    @Override
                    public void onSuccess(ResponseModel<String> response) {
                        getImageLoader()
                                .load(imgUrl)
                                .override(QMUIDisplayHelper.dp2px(UserInfoActivity.this, 64), QMUIDisplayHelper.dp2px(UserInfoActivity.this, 64))
                                .placeholder(R.mipmap.bg_default_image)
                                .error(R.mipmap.bg_default_image)
                                .centerCrop()
                                .into(mAvatarImg);
                        VToast.show(UserInfoActivity.this, "头像更新成功");

                        RxUtil.send(new VAppEvent(VAppEvent.OP_REFRESH_ACCOUNT_CACHE));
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

    /**
     * Adds the upload's subscription to the shared composite, just as the observers above do.
     */
    @Override
    public void onSubscribe(Disposable d) {
        mCompositeDisposable.add(d);
    }

    @Override
    public void onError(Throwable e) {
        // Shows the error's localized message as a failure tip.
        VToast.showFailTip(this, e.getLocalizedMessage());
    }
}
