package com.melvaza.stalls.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.melvaza.stalls.VApp;
import com.melvaza.stalls.api.ApiHttpClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Downloaded files live in one folder, "Download" under the app's external files dir (or under
 * its files dir when there is no external storage), and are looked up there by bare file name.
 */
public class FileUtil {

    private static final String DOWNLOAD_DIR = "Download";

    /**
     * Downloads url through the app's HTTP client (so the session cookie goes along) into the
     * download folder as fileName, replacing an older copy. The work runs on the io scheduler and
     * the file is delivered on the main thread. A non-2xx reply fails with HttpException, and a
     * failed download leaves no file behind.
     */
    public static Observable<File> downloadFile(final String url, final String fileName) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                Response<ResponseBody> response = ApiHttpClient.getInstance().getApiService().downloadFile(url).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    throw new HttpException(response);
                }
                File file = getFile(fileName);
                File temp = new File(file.getParentFile(), fileName + ".part");
                try (ResponseBody body = response.body();
                     InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (IOException e) {
                    temp.delete();
                    throw e;
                }
                if (file.exists()) {
                    file.delete();
                }
                if (!temp.renameTo(file)) {
                    temp.delete();
                    throw new IOException("Cannot save " + file);
                }
                return file;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static boolean isFileExist(String fileName) {
        return getFile(fileName).isFile();
    }

    /**
     * The file of that name in the download folder; it may not exist yet.
     */
    public static File getFile(String fileName) {
        return new File(getDownloadDir(), fileName);
    }

    /**
     * Opens the file in another app through this app's FileProvider
     * (authority "<packageName>.fileprovider"). Shows a toast when no app can open it.
     */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VToast.show(context, "没有可以打开该文件的应用");
        }
    }

    /**
     * A filesystem path for a picked Uri: the path itself for file: Uris, the media store's path
     * for content: Uris when it is readable, otherwise a copy of the content in the cache dir.
     * Gives null when the content cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            VLog.e("FileUtil", e.getMessage());
            file.delete();
            return null;
        }
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            VLog.e("FileUtil", e.getMessage());
        }
        return null;
    }

    private static File getDownloadDir() {
        Context context = VApp.getContext();
        File dir = context.getExternalFilesDir(DOWNLOAD_DIR);
        if (dir == null) {
            dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * From the file extension; .xls and unknown types fall back to fixed values.
     */
    private static String getMimeType(String fileName) {
        String extension = "";
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "xls".equals(extension) ? "application/vnd.ms-excel" : "*/*";
        }
        return mimeType;
    }
}
