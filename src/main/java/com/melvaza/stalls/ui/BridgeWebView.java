package com.melvaza.stalls.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.melvaza.stalls.R;
import com.melvaza.stalls.util.JavascriptInterface;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIPackageHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;

public class BridgeWebView extends QMUIWebView {

    private Context mContext;


    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init(context);
    }

    /**
     * Applies the JavaScript, storage, cache and user-agent settings each constructor ends with,
     * and adds the image bridge, which a page sees only if it was added before the page loaded.
     */
    protected void init(Context context) {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);//支持javascript
        webSetting.setDefaultTextEncodingName("GBK");
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDomStorageEnabled(true);//DOM Storage

        // 不使用缓存，只从网络获取数据
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Mixed-content mode exists only from Lollipop on; compatibility mode lets some HTTP
        // content load in HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        //userAgent设置
        String screenSize = QMUIDisplayHelper.getScreenWidth(context) + "x" + QMUIDisplayHelper.getScreenHeight(context);
        String userAgentTag = "MelvaZa/" + QMUIPackageHelper.getAppVersion(context) + " (Android; " + Build.VERSION.SDK_INT + "; Screen/" + screenSize + "; Scale/" + QMUIDisplayHelper.getDensity(context) + ")";
        String originalUserAgent = getSettings().getUserAgentString();
        // Appends the tag only once, so calling init again does not stack copies.
        if (originalUserAgent == null || !originalUserAgent.contains(userAgentTag)) {
            getSettings().setUserAgentString(originalUserAgent + " " + userAgentTag);
        }

        //创建JavascriptInterface对象并绑定，注解"imageListener"和JS中保持一致
        this.addJavascriptInterface(new JavascriptInterface(context), "imageListener");
    }


    /**
     * trigger needs the "javascript:" prefix for loadUrl below API 19; under evaluateJavascript
     * that prefix parses as a statement label and does nothing.
     */
    public void exec(String trigger) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.evaluateJavascript(trigger, null);
        } else {
            this.loadUrl(trigger);
        }
    }

    /**
     * Binds only img elements in the page when called, so call it after the page has loaded. The
     * bridge it calls was added in init, before any page loaded.
     */
    public void loadImageListener() {
        // On click, sends JSON {imgs: all img src values, position: index of the clicked image}.
        exec("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var imgs = [];for(var i=0;i<objs.length;i++)  {    imgs.push(objs[i].src);    objs[i].$index = i;   objs[i].onclick=function()      {          var data = {};        data.imgs = imgs;        data.position = this.$index;       window.imageListener.openImage(JSON.stringify(data));    }  }})()");
    }

    @Override
    protected int getExtraInsetTop(float density) {
        // The topbar attribute is in pixels; dividing by density gives dp, e.g. 144 px at density
        // 3 = 48.
        int topbarHeight = QMUIResHelper.getAttrDimen(getContext(), R.attr.qmui_topbar_height);
        return (int) (topbarHeight / density);
    }
}
