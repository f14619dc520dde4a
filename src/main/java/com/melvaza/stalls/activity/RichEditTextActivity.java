/*
 * Lets the user edit one field's rich text in an embedded editor fragment, add a photo from the
 * camera or gallery, and send the edited text back to the caller. Each picked file is added to the
 * editor under an id built from its MD5 and length, stored with its File in mUploads, and
 * uploaded. Progress events from a shared upload observable are forwarded to the editor by the id
 * they carry. Upload responses and errors update the matching media in the editor. Confirming is
 * refused while the content is empty or media is still uploading.
 */
package com.melvaza.stalls.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;

import com.melvaza.stalls.R;
import com.melvaza.stalls.api.ApiHttpClient;
import com.melvaza.stalls.api.HttpProgressEvent;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.base.IView;
import com.melvaza.stalls.model.FileModel;
import com.melvaza.stalls.model.SignWithFileModel;
import com.melvaza.stalls.util.FileUtil;
import com.melvaza.stalls.util.GlideEngine;
import com.melvaza.stalls.util.HashUtil;
import com.melvaza.stalls.util.RxUtil;
import com.melvaza.stalls.util.VDevice;
import com.melvaza.stalls.util.VToast;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.wordpress.android.editor.EditorFragment;
import org.wordpress.android.editor.EditorFragmentAbstract;
import org.wordpress.android.editor.ImageSettingsDialogFragment;
import org.wordpress.android.util.helpers.MediaFile;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RichEditTextActivity extends BaseBackActivity
        implements View.OnClickListener, IView<SignWithFileModel>, EditorFragmentAbstract.EditorFragmentListener,
        EditorFragmentAbstract.EditorDragAndDropListener {

    /**
     * Request code passed to startActivityForResult by show, and result code set by onConfirm;
     * callers match both before reading the "name" and "value" extras.
     */
    public static final int EDIT_REQUEST = 0x14;
    public static final int EDIT_RESULT = 0x15;
    private static final int PERMISSION_ID_FROM_GALLERY = 2;
    private static final int PERMISSION_ID_TAKE_PHOTO = 1;

    /**
     * All three permissions are requested together whichever action was chosen, so the camera and
     * gallery paths both need the full set granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Maps each media id (MD5, "_", file length) to its local file so a retry can upload it again.
     * An entry is removed on a successful response and kept on failure. The map is created in
     * initWidget, so it is null before that runs.
     */
    private Map<String, File> mUploads;
    /**
     * Set in onAttachFragment when the layout's editor fragment attaches; initWidget dereferences
     * it, so the attach has to come first.
     */
    EditorFragment mEditorFragment;
    private String fieldName;
    private String fieldValue;
    private String placeHolder;

    /**
     * Used by both camera and gallery. Only the first returned path is added, so a multi-pick
     * still adds just one image.
     */
    private SelectCallback mSelectCallback = new SelectCallback() {
        @Override
        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalImage) {
            if (paths != null && paths.size() > 0) {
                addMediaFromUri(Uri.parse(paths.get(0)));
            }
        }
    };

    /**
     * fieldName becomes the screen title and comes back as the "name" extra. fieldValue is the
     * starting content, with null treated as empty. placeHolder is shown while the editor is
     * empty.
     */
    public static void show(Activity activity, String fieldName, String fieldValue, String placeHolder) {
        Intent intent = new Intent(activity, RichEditTextActivity.class);
        intent.putExtra("fieldName", fieldName);
        intent.putExtra("fieldValue", fieldValue);
        intent.putExtra("placeHolder", placeHolder);
        activity.startActivityForResult(intent, EDIT_REQUEST);
    }

    private void checkPermission(int permission_request_code) {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "请授予软件必要权限", permission_request_code, permissions);
        } else {
            switch (permission_request_code) {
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
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        fieldName = bundle.getString("fieldName");
        fieldValue = bundle.getString("fieldValue");
        placeHolder = bundle.getString("placeHolder");
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTopBar.setTitle(fieldName);
        mTopBar.addRightTextButton("确定", R.id.topbar_btn_right)
                .setOnClickListener(this);

        // A missing starting value is turned into an empty string before it reaches the editor.
        if (fieldValue == null) {
            fieldValue = "";
        }
        mEditorFragment.setContent(fieldValue);
        mUploads = new HashMap<>();
        // Events with an empty id are dropped. The subscription is kept in mCompositeDisposable
        // along with the upload subscriptions added in onSubscribe.
        mCompositeDisposable.add(RxUtil.getUploadEventObservable()
                .subscribe(new Consumer<HttpProgressEvent>() {
                    @Override
                    public void accept(HttpProgressEvent httpProgressEvent) throws Exception {
                        String uniqueId = httpProgressEvent.getUniqueId();
                        if (!TextUtils.isEmpty(uniqueId)) {
                            // Converts bytes sent into a percentage; for example, 512 of 2048
                            // gives 0.25 * 100 = 25.0.
                            float progress = (float) httpProgressEvent.getProgress()
                                    / (float) httpProgressEvent.getTotal() * 100l;
                            mEditorFragment.onMediaUploadProgress(uniqueId, progress);
                        }
                    }
                }));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_text_rich;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof EditorFragmentAbstract) {
            mEditorFragment = (EditorFragment) fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible image-settings dialog, and leaves the screen only when none
        // is showing.
        Fragment imageSettingsDialog = getFragmentManager().findFragmentByTag("image-settings");
        if (imageSettingsDialog != null && imageSettingsDialog.isVisible()) {
            ImageSettingsDialogFragment frag = (ImageSettingsDialogFragment) imageSettingsDialog;
            frag.dismissFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_btn_right:
                onConfirm();
                break;
        }
    }

    private void onConfirm() {
        String rich_text = "";
        // If the editor is not ready to give its content, rich_text stays empty and the check
        // below stops the save.
        try {
            rich_text = mEditorFragment.getContent().toString();
        } catch (EditorFragment.IllegalEditorStateException e) {
            e.printStackTrace();
        }
        // Checked before the upload state, so an empty editor always gets the "enter content"
        // toast.
        if (TextUtils.isEmpty(rich_text)) {
            VToast.show(this, "请输入内容");
            return;
        }
        if (mEditorFragment.isUploadingMedia()) {
            VToast.show(this, "正在上传...\n请稍候");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("name", fieldName);
        intent.putExtra("value", rich_text);
        setResult(EDIT_RESULT, intent);
        finish();
    }

    @Override
    public void onEditorFragmentInitialized() {
        // Editor settings are applied once the fragment reports it is ready; this is where the
        // placeholder from the intent reaches the editor.
        mEditorFragment.setFeaturedImageSupported(true);
        mEditorFragment.setBlogSettingMaxImageWidth("600");
        mEditorFragment.setDebugModeEnabled(true);
        mEditorFragment.setContentPlaceholder(placeHolder);
    }

    @Override
    public void onSettingsClicked() {

    }

    @Override
    public void onAddMediaClicked() {
        // Hides the keyboard, then shows the sheet that offers camera or gallery.
        VDevice.closeKeyboard(this);
        showTakePhotoBottomSheet();
    }

    /**
     * 添加图片按钮的底部按钮组
     */
    private void showTakePhotoBottomSheet() {
        VToast.showTakePhotoBottomSheet(this,
                (dialog, itemView, position, tag) -> {
                    dialog.dismiss();
                    // The tapped item's tag picks the action. Any other tag only dismisses the
                    // sheet.
                    switch (tag) {
                        case "takePhoto":
                            checkPermission(PERMISSION_ID_TAKE_PHOTO);
                            break;
                        case "gallery":
                            checkPermission(PERMISSION_ID_FROM_GALLERY);
                            break;
                    }
                });
    }

    @AfterPermissionGranted(PERMISSION_ID_FROM_GALLERY)
    private void fromGallery() {
        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                .start(mSelectCallback);
    }

    @AfterPermissionGranted(PERMISSION_ID_TAKE_PHOTO)
    private void takePhoto() {
        // A camera shot goes through cropping before it reaches mSelectCallback.
        EasyPhotos.createCamera(this)
                .isCrop(true)
                .start(mSelectCallback);
    }

    @Override
    public void onMediaDropped(ArrayList<Uri> arrayList) {

    }

    @Override
    public void saveMediaFile(MediaFile mediaFile) {

    }

    @Override
    public void onMediaUploadCancelClicked(String s, boolean b) {

    }

    @Override
    public void onMediaRetryClicked(String mediaId) {
        // Only ids still in mUploads are retried. A media that already succeeded, or was never
        // added here, is ignored.
        File file = mUploads.get(mediaId);
        if (file != null) {
            ApiHttpClient.getInstance().uploadFile(file.getPath(), this);
        }
    }

    @Override
    public void onFeaturedImageChanged(long l) {

    }

    @Override
    public void onVideoPressInfoRequested(String s) {

    }

    @Override
    public void onRequestDragAndDropPermissions(DragEvent dragEvent) {

    }

    @Override
    public void onResponse(SignWithFileModel response) {
        // The server's Md5 is the fileMd5 sent, "<md5>_<size>": the id the media was added under.
        FileModel fileModel = response.getFileModel();
        String id = fileModel.getMd5();
        MediaFile mediaFile = new MediaFile();
        mediaFile.setMediaId(id);
        mediaFile.setFileURL(fileModel.getFileUrl());
        mEditorFragment.onMediaUploadSucceeded(id, mediaFile);
        // Once removed, this media is no longer marked failed by a later onError and can no longer
        // be retried.
        mUploads.remove(id);
    }

    @Override
    public void onError(Throwable e) {
        // The failed upload is not named: every one not yet done is shown failed, to be retried.
        for (String id : mUploads.keySet()) {
            mEditorFragment.onMediaUploadFailed(id, e.getMessage());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Upload subscriptions join the activity's disposables.
        mCompositeDisposable.add(d);
    }

    @Override
    public String onAuthHeaderRequested(String s) {
        return null;
    }

    @Override
    public void onTrackableEvent(EditorFragmentAbstract.TrackableEvent trackableEvent) {

    }

    /**
     * Adds the picked media to the editor and starts its upload.
     *
     * @param uri
     */
    private void addMediaFromUri(Uri uri) {
        String filePath = FileUtil.getFilePath(this, uri);
        String mimeType = "";
        // The media is treated as video only when the URI text contains "video"; everything else
        // is added as an image.
        if (uri.toString().contains("video")) {
            mimeType = "video";
        }
        File file = new File(filePath);
        String md5 = HashUtil.getMD5(file);
        // For example, a 2048-byte file whose MD5 is H gets the id "H_2048". Picking the same file
        // twice gives the same id, so the map keeps a single entry for it.
        String fileId = md5 + "_" + file.length();

        MediaFile mediaFile = new MediaFile();
        mediaFile.setMediaId(fileId);
        mediaFile.setVideo(mimeType.equals("video"));

        // Appended with the local URI so it shows before the upload ends. The id ties later
        // progress, success and failure calls to this media.
        mEditorFragment.appendMediaFile(mediaFile, uri.toString(), null);
        // Stored before the upload starts, so even an immediate error marks this media failed and
        // allows a retry.
        mUploads.put(fileId, file);
        ApiHttpClient.getInstance().uploadFile(filePath, this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
