/*
 * Stand-in for EasyPhotos' com.huantansheng.easyphotos.builder.AlbumBuilder (not served here):
 * the options of one photo selection, then start(SelectCallback). The camera is the system camera
 * app and the album is the system picker; photos are compressed through the CompressEngine when
 * isCompress(true). This stand-in does not crop: the crop options are accepted and have no effect.
 */
package com.huantansheng.easyphotos.builder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.CompressEngine;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.SelectHelperFragment;

public class AlbumBuilder {

    private final FragmentActivity mActivity;
    private final Fragment mFragment;
    private final boolean mCamera;
    private final ImageEngine mImageEngine;
    private int mCount = 1;
    private boolean mOriginal;
    private boolean mCompress;
    private CompressEngine mCompressEngine;

    public AlbumBuilder(FragmentActivity activity, Fragment fragment, boolean camera, ImageEngine imageEngine) {
        mActivity = activity;
        mFragment = fragment;
        mCamera = camera;
        mImageEngine = imageEngine;
    }

    /**
     * Largest number of photos picked from the album (the camera always takes one).
     */
    public AlbumBuilder setCount(int count) {
        mCount = Math.max(1, count);
        return this;
    }

    /**
     * The "original image" choice: without an album screen the user cannot toggle it, so the
     * selection is original when the menu is usable and checked.
     */
    public AlbumBuilder setOriginalMenu(boolean isChecked, boolean usable, String unusableHint) {
        mOriginal = usable && isChecked;
        return this;
    }

    public AlbumBuilder isCompress(boolean compress) {
        mCompress = compress;
        return this;
    }

    public AlbumBuilder setCompressEngine(CompressEngine compressEngine) {
        mCompressEngine = compressEngine;
        return this;
    }

    /**
     * Accepted; no cropping in this stand-in.
     */
    public AlbumBuilder isCrop(boolean crop) {
        return this;
    }

    /**
     * Accepted; no cropping in this stand-in.
     */
    public AlbumBuilder setFreeStyleCropEnabled(boolean enabled) {
        return this;
    }

    /**
     * Accepted; no cropping in this stand-in.
     */
    public AlbumBuilder setHideBottomControls(boolean hide) {
        return this;
    }

    /**
     * Accepted; the camera is always the system camera app.
     */
    public AlbumBuilder enableSystemCamera(boolean enable) {
        return this;
    }

    /**
     * Accepted; the camera always takes a still image.
     */
    public AlbumBuilder setCapture(String capture) {
        return this;
    }

    public boolean isCamera() {
        return mCamera;
    }

    public int getCount() {
        return mCount;
    }

    public boolean isOriginal() {
        return mOriginal;
    }

    /**
     * The engine to compress with, or null when compression is off.
     */
    public CompressEngine getCompressEngine() {
        return mCompress ? mCompressEngine : null;
    }

    public ImageEngine getImageEngine() {
        return mImageEngine;
    }

    /**
     * Opens the camera or the picker; callback gets the result on the main thread.
     */
    public void start(SelectCallback callback) {
        FragmentActivity activity = mActivity != null ? mActivity : mFragment.requireActivity();
        SelectHelperFragment.start(activity, this, callback);
    }
}
