package com.melvaza.stalls.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.melvaza.stalls.activity.ImageGalleryActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The page-side bridge BridgeWebView registers as window.imageListener. Its script sends
 * {"imgs": [all img src values], "position": index of the tapped image}.
 */
public class JavascriptInterface {
    private static final String TAG = "JavascriptInterface";

    private Context mContext;

    public JavascriptInterface(Context context) {
        mContext = context;
    }

    /**
     * Opens the page's images in the gallery at the tapped one. Called on the WebView's bridge
     * thread, so the gallery is started on the main thread. Malformed JSON is logged and ignored.
     */
    @android.webkit.JavascriptInterface
    public void openImage(String json) {
        final String[] urls;
        final int position;
        try {
            JSONObject data = new JSONObject(json);
            JSONArray imgs = data.optJSONArray("imgs");
            urls = new String[imgs == null ? 0 : imgs.length()];
            for (int i = 0; i < urls.length; i++) {
                urls[i] = imgs.optString(i);
            }
            position = data.optInt("position", 0);
        } catch (Exception e) {
            VLog.e(TAG, "openImage: " + e.getMessage());
            return;
        }
        final Activity activity = findActivity(mContext);
        if (activity == null || urls.length == 0) {
            VLog.e(TAG, "openImage: no activity or no image");
            return;
        }
        VAppOperator.runOnUI(new Runnable() {
            @Override
            public void run() {
                ImageGalleryActivity.show(activity, urls, position);
            }
        });
    }

    private static Activity findActivity(Context context) {
        Context ctx = context;
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }
}
