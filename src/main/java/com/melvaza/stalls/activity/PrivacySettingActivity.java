/*
 * Shows whether camera and storage access are granted and lets the user request either one. bindUI
 * reads both permission states into the two labels. Tapping a cell goes through onClick and
 * checkPermission to an EasyPermissions request that carries that group's request code.
 * onRequestPermissionsResult hands the system result to EasyPermissions, which runs the method
 * annotated with the matching code once every permission in the group is granted, and both
 * annotated methods only refresh the labels.
 */
package com.melvaza.stalls.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PrivacySettingActivity extends BaseBackActivity implements View.OnClickListener {
    private static final int PERMISSION_ID_TAKE_PHOTO = 1;
    private static final int PERMISSION_ID_FROM_GALLERY = 2;
    @BindView(R.id.txt_allow_camera)
    TextView allowCameraTxt;
    @BindView(R.id.txt_allow_storage)
    TextView allowStorageTxt;

    /**
     * Both flags are set and read only in bindUI, so they hold the grant state as of the last
     * refresh.
     */
    private boolean hasCameraPermission;
    private boolean hasStoragePermissions;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, PrivacySettingActivity.class);
        activity.startActivity(intent);
    }

    String[] cameraPermission = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Read and write are checked together, so the storage label shows granted only when every
     * entry in this array is held.
     */
    String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void initWidget() {
        super.initWidget();

        mTopBar.setTitle("隐私设置");

        bindUI();

    }

    private void bindUI() {
        // The state is queried afresh on each call, so the labels follow the current grants rather
        // than an earlier snapshot.
        hasCameraPermission = EasyPermissions.hasPermissions(this, cameraPermission);
        hasStoragePermissions = EasyPermissions.hasPermissions(this, storagePermissions);

        if (hasCameraPermission) {
            allowCameraTxt.setText("已允许");
        } else {
            allowCameraTxt.setText("未授权");
        }

        if (hasStoragePermissions) {
            allowStorageTxt.setText("已允许");
        } else {
            allowStorageTxt.setText("未授权");
        }

    }

    private void checkPermission(int permissionType) {
        // Any code other than the two constants matches no case and requests nothing.
        switch (permissionType) {
            case PERMISSION_ID_TAKE_PHOTO:
                requestPermissions(permissionType, cameraPermission);
                break;

            case PERMISSION_ID_FROM_GALLERY:
                requestPermissions(permissionType, storagePermissions);
                break;
        }

    }

    private void requestPermissions(int requestCode, String[] permissions) {
        // When the group is already held, nothing is requested, so tapping a granted cell does
        // nothing and its label keeps showing granted.
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "请授予软件必要权限", requestCode, permissions);
        }
    }

    /**
     * EasyPermissions runs this only when the result for code 1 shows every camera permission
     * granted; a denial leaves the labels as they were.
     */
    @AfterPermissionGranted(PERMISSION_ID_TAKE_PHOTO)
    private void takePhoto() {
        bindUI();
    }

    @AfterPermissionGranted(PERMISSION_ID_FROM_GALLERY)
    private void fromGallery() {
        bindUI();
    }


    @OnClick({R.id.cell_allow_camera, R.id.cell_allow_storage})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cell_allow_camera:
                onAllowCamera();
                break;

            case R.id.cell_allow_storage:
                onAllowStorage();
                break;
            default:
                break;
        }
    }


    private void onAllowCamera() {
        this.checkPermission(PERMISSION_ID_TAKE_PHOTO);
    }

    private void onAllowStorage() {
        this.checkPermission(PERMISSION_ID_FROM_GALLERY);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the annotated methods would never run, and the labels would not
        // refresh after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_privacy_setting;
    }
}
