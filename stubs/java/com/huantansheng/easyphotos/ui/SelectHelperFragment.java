/*
 * Stand-in for EasyPhotos' album/camera screens (com.huantansheng.easyphotos, not served here): a
 * headless fragment, added to the calling FragmentActivity under TAG, that starts the system
 * camera app (MediaStore.ACTION_IMAGE_CAPTURE writing to a file in the cache dir through the
 * app's FileProvider) or the system picker (ACTION_GET_CONTENT image/*), and on RESULT_OK turns
 * the result into Photos: the camera file, or each picked Uri copied to a file in the cache dir.
 * They are compressed through the CompressEngine when asked (off the main thread) and handed to
 * the SelectCallback on the main thread.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.CompressEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class SelectHelperFragment extends Fragment {

    public static final String TAG = "easyphotos_select_helper";
    public static final int REQUEST_CAMERA = 0x0E01;
    public static final int REQUEST_ALBUM = 0x0E02;
    /**
     * Folder under the cache dir for camera output and picked copies.
     */
    public static final String DIR_NAME = "easyphotos";

    private AlbumBuilder mBuilder;
    private SelectCallback mCallback;
    private File mCaptureFile;

    /**
     * Adds (or reuses) the helper in activity and starts the camera or the picker.
     */
    public static void start(FragmentActivity activity, AlbumBuilder builder, SelectCallback callback) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SelectHelperFragment fragment = (SelectHelperFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new SelectHelperFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.mBuilder = builder;
        fragment.mCallback = callback;
        if (builder.isCamera()) {
            fragment.openCamera();
        } else {
            fragment.openAlbum();
        }
    }

    /**
     * The file the camera app was asked to write (null when the camera is not open).
     */
    public File getCaptureFile() {
        return mCaptureFile;
    }

    private static File getPhotoDir(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        dir.mkdirs();
        return dir;
    }

    /**
     * A new empty file in the photo dir, named after the current time.
     */
    private static File newPhotoFile(Context context, String extension) throws IOException {
        String prefix = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        return File.createTempFile(prefix, "." + extension, getPhotoDir(context));
    }

    /**
     * The authority of the app's FileProvider from the manifest; package + ".fileprovider" when
     * none is declared.
     */
    private static String getFileProviderAuthority(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (FileProvider.class.isAssignableFrom(Class.forName(provider.name))) {
                        return provider.authority.split(";")[0];
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return context.getPackageName() + ".fileprovider";
    }

    private void openCamera() {
        Context context = requireContext();
        Uri uri;
        try {
            mCaptureFile = newPhotoFile(context, "jpg");
            uri = FileProvider.getUriForFile(context, getFileProviderAuthority(context), mCaptureFile);
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            fail("无法保存照片");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相机");
        }
    }

    private void openAlbum() {
        mCaptureFile = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mBuilder.getCount() > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            fail("没有可用的相册");
        }
    }

    private void fail(String message) {
        if (mCaptureFile != null) {
            mCaptureFile.delete();
            mCaptureFile = null;
        }
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
        SelectCallback callback = mCallback;
        mCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A helper recreated by the system has lost its request.
        if (mBuilder == null || mCallback == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            if (mCaptureFile != null) {
                mCaptureFile.delete();
            }
            SelectCallback callback = mCallback;
            mCallback = null;
            callback.onCancel();
            return;
        }
        final Context context = requireContext().getApplicationContext();
        final File captureFile = requestCode == REQUEST_CAMERA ? mCaptureFile : null;
        final List<Uri> uris = requestCode == REQUEST_ALBUM ? getPickedUris(data) : new ArrayList<Uri>();
        final AlbumBuilder builder = mBuilder;
        final SelectCallback callback = mCallback;
        mCallback = null;
        mCaptureFile = null;
        Observable.fromCallable(new Callable<ArrayList<Photo>>() {
            @Override
            public ArrayList<Photo> call() throws Exception {
                return buildPhotos(context, builder, captureFile, uris);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Photo>>() {
                    @Override
                    public void accept(ArrayList<Photo> photos) throws Exception {
                        ArrayList<String> paths = new ArrayList<>();
                        for (Photo photo : photos) {
                            paths.add(photo.filePath);
                        }
                        callback.onResult(photos, paths, builder.isOriginal());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(context, "读取图片失败", Toast.LENGTH_SHORT).show();
                        callback.onCancel();
                    }
                });
    }

    /**
     * The picked Uris (several when the picker allowed multiple), at most the builder's count.
     */
    private List<Uri> getPickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            // EasyPhotos' own album grid stops the user at the set count. The system picker has no
            // such cap, so picks beyond the builder's count are dropped here instead.
            for (int i = 0; i < clipData.getItemCount() && uris.size() < mBuilder.getCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static ArrayList<Photo> buildPhotos(Context context, AlbumBuilder builder, File captureFile, List<Uri> uris) throws IOException {
        ArrayList<Photo> photos = new ArrayList<>();
        if (captureFile != null) {
            if (!captureFile.exists() || captureFile.length() == 0) {
                throw new IOException("camera wrote no photo");
            }
            photos.add(new Photo(captureFile.getAbsolutePath()));
        }
        for (Uri uri : uris) {
            photos.add(new Photo(copyToCache(context, uri).getAbsolutePath()));
        }
        if (photos.isEmpty()) {
            throw new IOException("no photo chosen");
        }
        for (Photo photo : photos) {
            photo.selectedOriginal = builder.isOriginal();
        }
        CompressEngine compressEngine = builder.getCompressEngine();
        if (compressEngine != null) {
            compressEngine.compress(context, photos);
        }
        return photos;
    }

    /**
     * Copies a picked image into the cache dir, so the photo has a real file path.
     */
    private static File copyToCache(Context context, Uri uri) throws IOException {
        String mimeType = context.getContentResolver().getType(uri);
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        if (extension == null || extension.isEmpty()) {
            extension = "jpg";
        }
        File file = newPhotoFile(context, extension);
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
