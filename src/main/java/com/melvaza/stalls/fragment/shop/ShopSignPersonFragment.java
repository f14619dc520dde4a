/*
 * Shows a shop's personal identity verification and lets the owner submit or resubmit it. initData
 * loads an AuthInfoModel into model, and initView fills the form and picks which controls are
 * visible from getPerAuthStatus. Every click goes through onClick. An image tap either opens a
 * read-only gallery or runs bottom sheet → checkPermission → takePhoto/fromGallery →
 * mSelectCallback → uploadFile, and the result comes back to onResponse. onResponse writes the
 * file key into model according to uploadFlag, so uploadFlag must be set before each upload
 * starts. onConfirm validates the form, copies the fields into the same model and sends it with
 * modifyAuthInfo.
 */
package com.melvaza.stalls.fragment.shop;

import android.Manifest;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.activity.ImageGalleryActivity;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.DefaultObserver;
import com.melvaza.stalls.api.ShopApiService;
import com.melvaza.stalls.base.BaseFragment;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.AuthInfoModel;
import com.melvaza.stalls.model.ShopInfoModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.util.GlideEngine;
import com.melvaza.stalls.util.LubanCompressEngine;
import com.melvaza.stalls.util.StringUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.melvaza.stalls.util.helper.AccountHelper;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class ShopSignPersonFragment extends BaseFragment implements View.OnClickListener, IView<SignWithFileModel>, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.edt_name)
    EditText nameEdt;
    @BindView(R.id.edt_card_code)
    EditText cardCodeEdt;
    @BindView(R.id.cell_phone_code)
    LinearLayout phoneCodeCell;
    @BindView(R.id.edt_phone_code)
    EditText phoneCodeEdt;
    @BindView(R.id.btn_send_code)
    Button sendCodeBtn;

    @BindView(R.id.btn_upload_front)
    ImageView uploadFrontBtn;
    @BindView(R.id.btn_upload_back)
    ImageView uploadBackBtn;

    @BindView(R.id.btn_confirm)
    Button confirmBtn;

    @BindView(R.id.txt_tip)
    TextView tipTxt;
    @BindView(R.id.txt_send_tip)
    TextView sendTipTxt;

    /**
     * onUpload computes the gallery position as uploadFlag - 1, so FRONT (1) selects images[0] and
     * BACK (2) selects images[1]; keep these values consecutive from 1.
     */
    private static final int FLAG_UPLOAD_FRONT = 1;
    private static final int FLAG_UPLOAD_BACK = 2;
    private static final int PERMISSION_ID_TAKE_PHOTO = 1;
    private static final int PERMISSION_ID_FROM_GALLERY = 2;
    /**
     * Resend delay in seconds; initWidget multiplies it by 1000, giving a 60000 ms countdown with
     * 1000 ms ticks.
     */
    private static final int RETRY_INTERVAL = 60;

    /**
     * All three are requested together, and EasyPermissions.hasPermissions passes only when every
     * one is granted.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Set by onClick just before onUpload and read later in onResponse, when the upload returns;
     * it decides whether the returned key becomes image 1 or image 2.
     */
    private int uploadFlag;

    /**
     * Assigned in initWidget and used by initData, onConfirm and onSendCode.
     */
    private ShopApiService mShopService;
    /**
     * Null until getAuthInfo succeeds. onUpload, showImageGallery and onConfirm dereference it, so
     * onClick runs them only once the load has succeeded.
     */
    private AuthInfoModel model;

    /**
     * Created in initWidget and started only after a code is sent successfully. onDestroy cancels
     * it and sets it to null.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_sign_person;
    }

    @Override
    protected void initWidget() {
        // The logged-in shop is dereferenced without a null check. Its link phone is passed
        // through StringUtil.hideMobilePh before it goes into the tip text.
        ShopInfoModel shop = AccountHelper.getLoginShop();
        sendTipTxt.setText("验证码将以短信的方式发至手机" + StringUtil.hideMobilePh(shop.getLinkPhone()) + "，请注意查收，您可以在店铺信息修改联系人手机号");
        mShopService = ApiHttpClient.getInstance().getShopService();

        // Example: a tick at millisUntilFinished 59800 gives 59800 / 1000 = 59 by integer
        // division, so the label reads 59 seconds. onFinish re-enables the button that onSendCode
        // disabled.
        mCountDownTimer = new CountDownTimer(RETRY_INTERVAL * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                String text = seconds + "秒后重新获取";
                sendCodeBtn.setText(text);
            }

            @Override
            public void onFinish() {
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText("发送验证码");
            }
        };
    }

    @Override
    protected void initData() {
        // The loading indicator is hidden in the observer's onFinish. The disposable goes into
        // mCompositeDisposable so the base fragment can dispose the request.
        VToast.showLoading(mContext);
        mShopService.getAuthInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<AuthInfoModel>() {
                    @Override
                    public void onSuccess(AuthInfoModel result) {
                        // model must be assigned before initView, because initView reads it
                        // throughout.
                        model = result;
                        initView();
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
     * Empty image URLs are skipped, so the layout's own image stays in place. 待提交 and 认证失败 show
     * the code cell, the send tip and the confirm button. 待认证 and 认证成功 hide all three and leave
     * the form view-only. Any other status keeps whatever visibility the layout gives.
     */
    private void initView() {
        nameEdt.setText(model.getPerUserName());
        cardCodeEdt.setText(model.getPerIdCard());
        if (!TextUtils.isEmpty(model.getPerIdCardImgUrl1())) {
            getImageLoader().load(model.getPerIdCardImgUrl1())
                    .placeholder(R.mipmap.bg_cdb_sfzzmian)
                    .error(R.mipmap.bg_cdb_sfzzmian)
                    .centerCrop()
                    .into(uploadFrontBtn);
        }
        if (!TextUtils.isEmpty(model.getPerIdCardImgUrl2())) {
            getImageLoader().load(model.getPerIdCardImgUrl2())
                    .placeholder(R.mipmap.bg_cdb_rzfuben)
                    .error(R.mipmap.bg_cdb_rzfuben)
                    .centerCrop()
                    .into(uploadBackBtn);
        }

        switch (model.getPerAuthStatus()) {
            case 待提交:
                sendTipTxt.setVisibility(View.VISIBLE);
                tipTxt.setText("预计在3个工作日完成审核");
                confirmBtn.setVisibility(View.VISIBLE);

                phoneCodeCell.setVisibility(View.VISIBLE);
                break;
            case 待认证:
                sendTipTxt.setVisibility(View.GONE);
                tipTxt.setText("审核中,预计在3个工作日完成审核");
                confirmBtn.setVisibility(View.GONE);

                phoneCodeCell.setVisibility(View.GONE);
                break;
            case 认证成功:
                sendTipTxt.setVisibility(View.GONE);
                tipTxt.setText("认证成功");
                confirmBtn.setVisibility(View.GONE);

                phoneCodeCell.setVisibility(View.GONE);
                break;
            case 认证失败:
                tipTxt.setText("审核不通过");
                sendTipTxt.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
                phoneCodeCell.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.btn_confirm, R.id.btn_send_code, R.id.btn_upload_back, R.id.btn_upload_front})
    @Override
    public void onClick(View view) {
        // Sending a code does not touch model, so only that button works before the auth info has
        // loaded.
        if (model == null && view.getId() != R.id.btn_send_code) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_send_code:
                onSendCode();
                break;
            case R.id.btn_upload_front:
                uploadFlag = FLAG_UPLOAD_FRONT;
                onUpload();
                break;
            case R.id.btn_upload_back:
                uploadFlag = FLAG_UPLOAD_BACK;
                onUpload();
                break;
            case R.id.btn_confirm:
                onConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * True only for 待认证 and 认证成功, the same statuses for which initView hides the confirm button.
     * In those states image taps only view the images.
     */
    private boolean showImageGallery() {
        boolean flag = false;
        switch (model.getPerAuthStatus()) {
            case 待认证:
            case 认证成功:
                flag = true;
                break;
        }
        return flag;
    }

    private void onUpload() {
        if (showImageGallery()) {
            // Maps uploadFlag 1 or 2 to index 0 or 1 of images.
            int position = uploadFlag - 1;
            String[] images = new String[2];
            images[0] = model.getPerIdCardImgUrl1();
            images[1] = model.getPerIdCardImgUrl2();

            ImageGalleryActivity.show(getActivity(), images, position);
        } else {
            // The tags "takePhoto" and "gallery" map to their request codes, and any other tag
            // does nothing. The sheet is dismissed first in every case.
            VToast.showTakePhotoBottomSheet(mContext, new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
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
    }

    private void checkPermission(int requestCode) {
        if (!EasyPermissions.hasPermissions(requireContext(), permissions)) {
            try {
                PermissionRequest request = new PermissionRequest.Builder(this, requestCode, permissions)
                        .setRationale("为了您能顺利完成实名认证，我们需要访问您的相机和存储权限。" +
                                "相机权限将用于拍摄身份证或其他证件照片，" +
                                "存储权限将用于保存和读取您上传的图片。" +
                                "请允许我们使用这些权限，以确保您的认证信息能够成功提交。")
                        .build();
                // Always show the rationale dialog before the system permission prompt
                request.getHelper().showRequestPermissionRationale(request.getRationale(),
                        request.getPositiveButtonText(), request.getNegativeButtonText(), request.getTheme(),
                        request.getRequestCode(), request.getPerms());
            } catch (Exception e) {
                e.printStackTrace();
                EasyPermissions.requestPermissions(this, "为了您能顺利完成实名认证，我们需要访问您的相机和存储权限。" +
                        "相机权限将用于拍摄身份证或其他证件照片，" +
                        "存储权限将用于保存和读取您上传的图片。" +
                        "请允许我们使用这些权限，以确保您的认证信息能够成功提交。", requestCode, permissions);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted/onPermissionsDenied
        // and the annotated takePhoto/fromGallery.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial gets a tip that points to system settings and passes true; an
        // ordinary denial gets a short tip and passes false.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            VToast.showPermissionTipDialog(requireContext(), "申请权限被拒绝，请到系统设置-应用-权限中为本应用打开相机和存储权限", true);
        } else {
            VToast.showPermissionTipDialog(requireContext(), "申请权限被拒绝", false);
        }
    }

    @AfterPermissionGranted(PERMISSION_ID_FROM_GALLERY)
    private void fromGallery() {
        // Cropping (free-style) and Luban compression are enabled. The result goes to
        // mSelectCallback.
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .setFreeStyleCropEnabled(true)
                .setHideBottomControls(false)
                .isCrop(true)
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .start(mSelectCallback);
    }

    @AfterPermissionGranted(PERMISSION_ID_TAKE_PHOTO)
    private void takePhoto() {
        EasyPhotos.createCamera(this)
                .enableSystemCamera(false)
                .setCapture("IMAGE")
                .setFreeStyleCropEnabled(true)
                .setHideBottomControls(false)
                .isCrop(true)
                .isCompress(true)
                .setCompressEngine(LubanCompressEngine.getInstance())
                .start(mSelectCallback);
    }

    private SelectCallback mSelectCallback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal) {
            // Only the first photo is used, and an empty or null list is ignored. The compressed
            // file is preferred, and the original filePath is used when compressPath is empty.
            // Passing this as the IView sends the result to onResponse or onError.
            if (photos != null && photos.size() > 0) {
                String compressPath = photos.get(0).compressPath;
                String path = TextUtils.isEmpty(compressPath) ? photos.get(0).filePath : compressPath;
                ApiHttpClient.getInstance().uploadFile(path, ShopSignPersonFragment.this);
            }
        }
    };

    /**
     * The checks run in order, and the first one that fails shows its toast and returns. The image
     * checks test the file keys, which come from the loaded model or from onResponse after an
     * upload. The loaded model is changed in place and sent whole, and the host activity closes on
     * success.
     */
    private void onConfirm() {
        String name = nameEdt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            VToast.show(mContext, "请输入真实姓名");
            return;
        }
        String cardNo = cardCodeEdt.getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            VToast.show(mContext, "请输入证件号码");
            return;
        }
        if (TextUtils.isEmpty(model.getPerIdCardImgKey1())) {
            VToast.show(mContext, "请上传身份证正面");
            return;
        }
        if (TextUtils.isEmpty(model.getPerIdCardImgKey2())) {
            VToast.show(mContext, "请上传身份证反面");
            return;
        }
        String phoneCode = phoneCodeEdt.getText().toString();
        if (TextUtils.isEmpty(phoneCode)) {
            VToast.show(mContext, "请输入验证码");
            return;
        }

        model.setPerUserName(name);
        model.setPerIdCard(cardNo);
        model.setMobileAuthCode(phoneCode);

        VToast.showLoading(mContext);
        mShopService.modifyAuthInfo(model)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        VToast.show(mContext, "认证信息已提交,预计在3个工作日完成审核");
                        getActivity().finish();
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

    private void onSendCode() {
        VDevice.closeKeyboard(getActivity());
        // The button is disabled before the request so the code cannot be sent twice. It is
        // re-enabled in onError, or by the timer's onFinish after a success.
        sendCodeBtn.setEnabled(false);
        mShopService.sendVerifyCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(String result) {
                        VToast.showSuccessTip(mContext, "验证码已发送到手机");
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the button is re-enabled at once, because the countdown never
                        // started.
                        sendCodeBtn.setEnabled(true);
                    }

                    // No loading indicator is shown for this request, so there is nothing to hide
                    // here.
                    @Override
                    public void onFinish() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initWidget has run. Cancelling stops onTick
        // from writing to sendCodeBtn after the fragment is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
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
    public void onResponse(SignWithFileModel result) {
        String fileKey = result.getFileModel().getFileKey();
        String fileUrl = result.getFileModel().getFileUrl();
        switch (uploadFlag) {
            case FLAG_UPLOAD_FRONT:
                model.setPerIdCardImgKey1(fileKey);
                getImageLoader().load(fileUrl)
                        .placeholder(R.mipmap.bg_cdb_sfzzmian)
                        .error(R.mipmap.bg_cdb_sfzzmian)
                        .into(uploadFrontBtn);
                break;
            case FLAG_UPLOAD_BACK:
                model.setPerIdCardImgKey2(fileKey);
                getImageLoader().load(fileUrl)
                        .placeholder(R.mipmap.bg_cdb_rzfuben)
                        .error(R.mipmap.bg_cdb_rzfuben)
                        .into(uploadBackBtn);
                break;
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        mCompositeDisposable.add(d);
    }

    @Override
    public void onError(Throwable e) {
        // Upload failures show the throwable's localized message as a fail tip.
        VToast.showFailTip(mContext, e.getLocalizedMessage());
    }
}
