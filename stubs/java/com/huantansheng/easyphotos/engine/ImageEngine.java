/*
 * Stand-in for EasyPhotos' image-engine type com.huantansheng.easyphotos.engine.ImageEngine (not
 * served here): how the album loads an image into a view. This stand-in uses the system picker,
 * which shows its own thumbnails, so nothing calls it yet; the project's GlideEngine implements it.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadPhoto(Context context, Uri uri, ImageView imageView);
}
