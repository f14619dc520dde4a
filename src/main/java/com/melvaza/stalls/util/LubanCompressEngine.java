/*
 * Fills in compressPath for each EasyPhotos photo by turning its image file into a smaller,
 * upright JPEG in a "compress" folder under the cache dir. compress(Context, list) creates that
 * folder, then passes each photo to the private compress(path, dir). That method decodes the image
 * twice through decode, once for size only and once for pixels, and takes the rotation from
 * getExifDegrees. It then writes the JPEG and returns its path. The singleton holds no state
 * between calls.
 */
package com.melvaza.stalls.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.huantansheng.easyphotos.engine.CompressEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.melvaza.stalls.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * EasyPhotos compress engine (named after Luban, which is not available): each photo is decoded
 * with sampling, scaled so its longer side is at most Constants.UPLOAD_IMG_SIZE, turned upright by
 * its EXIF orientation and saved as JPEG in the cache dir. One shared instance.
 */
public class LubanCompressEngine implements CompressEngine {

    private static final int JPEG_QUALITY = 80;
    private static LubanCompressEngine instance;

    private LubanCompressEngine() {
    }

    public static synchronized LubanCompressEngine getInstance() {
        if (instance == null) {
            instance = new LubanCompressEngine();
        }
        return instance;
    }

    @Override
    public void compress(Context context, ArrayList<Photo> photos) {
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (Photo photo : photos) {
            try {
                // A failure on one photo is caught here, so the loop still reaches the rest.
                photo.compressPath = compress(photo.filePath, dir);
            } catch (Exception e) {
                // The photo keeps compressPath null, so callers fall back to filePath.
                VLog.e("LubanCompressEngine", "compress " + photo.filePath + ": " + e.getMessage());
            }
        }
    }

    private String compress(String filePath, File dir) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions without allocating pixels. An unreadable file leaves
        // outWidth or outHeight non-positive, which the next check rejects.
        options.inJustDecodeBounds = true;
        decode(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image");
        }
        int maxSide = Constants.UPLOAD_IMG_SIZE;
        int longSide = Math.max(options.outWidth, options.outHeight);
        // Sampling halves the size while the result stays at least maxSide long.
        int sampleSize = 1;
        // Only powers of two are tried. For example, with maxSide 1000 and longSide 4000: 2000 and
        // 1000 both pass, 500 fails, so sampleSize is 4 and the decoded long side is about 1000.
        while (longSide / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(filePath, options);
        if (bitmap == null) {
            throw new IOException("cannot decode");
        }

        Matrix matrix = new Matrix();
        // The scale is based on the decoded bitmap, whose long side may still be up to twice
        // maxSide. A long side of 1500 with maxSide 1000 gives 0.667, while images already small
        // enough are never enlarged.
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        int degrees = getExifDegrees(filePath);
        if (degrees != 0) {
            // A 90 or 270 degree rotation swaps width and height in the output.
            matrix.postRotate(degrees);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same bitmap, and recycling it then would destroy the
            // result.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }

        // The last extension is stripped and ".jpg" appended, so "IMG_1.png" becomes
        // "compress_<millis>_IMG_1.jpg".
        File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + new File(filePath).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        } finally {
            // The stream is closed and the pixels are freed even when compress throws. The bitmap
            // is not used after this.
            stream.close();
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    private Bitmap decode(String filePath, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(filePath));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private int getExifDegrees(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // Mirrored orientations fall to the default case, so no flip is applied for them.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An image whose EXIF cannot be read is treated as upright.
            return 0;
        }
    }
}
