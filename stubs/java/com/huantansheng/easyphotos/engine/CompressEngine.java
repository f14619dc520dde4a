/*
 * Stand-in for EasyPhotos' compress-engine type com.huantansheng.easyphotos.engine.CompressEngine
 * (not served here): compresses chosen photos. Called off the main thread, once per selection.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public interface CompressEngine {

    /**
     * Sets each photo's compressPath to its compressed copy; a photo that cannot be compressed
     * keeps compressPath null.
     */
    void compress(Context context, ArrayList<Photo> photos);
}
