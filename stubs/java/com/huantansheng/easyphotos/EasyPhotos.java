/*
 * Stand-in for EasyPhotos' entry class com.huantansheng.easyphotos.EasyPhotos (not served here):
 * starts choosing photos from the system picker (album) or the system camera app, for an activity
 * or a fragment. See builder.AlbumBuilder and ui.SelectHelperFragment.
 */
package com.huantansheng.easyphotos;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /**
     * Pick from the gallery. isShowCamera is not used: the system picker has no camera entry.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, null, false, imageEngine);
    }

    public static AlbumBuilder createAlbum(Fragment fragment, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(null, fragment, false, imageEngine);
    }

    /**
     * Take one photo with the camera.
     */
    public static AlbumBuilder createCamera(FragmentActivity activity) {
        return new AlbumBuilder(activity, null, true, null);
    }

    public static AlbumBuilder createCamera(Fragment fragment) {
        return new AlbumBuilder(null, fragment, true, null);
    }
}
