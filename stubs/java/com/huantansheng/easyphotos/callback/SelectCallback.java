/*
 * Stand-in for EasyPhotos' com.huantansheng.easyphotos.callback.SelectCallback (not served here):
 * receives the photos the user chose.
 */
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    /**
     * @param photos     the chosen photos
     * @param paths      their file paths (Photo.filePath), in the same order
     * @param isOriginal whether the original images were asked for
     */
    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);

    /**
     * The user backed out, or the camera/picker could not be used.
     */
    public void onCancel() {
    }
}
