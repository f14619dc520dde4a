/*
 * Shows a web page under a back top bar. show packs the url and optional title into the intent,
 * initBundle reads them back, initWidget sets the title and installs the JavaScript bridge and
 * both clients, and initData loads the url. The back key walks the page history before closing the
 * screen, and the web view is destroyed with the activity.
 */
package com.melvaza.stalls.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import butterknife.BindView;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity;
import com.melvaza.stalls.ui.BridgeWebView;
import com.melvaza.stalls.util.JavascriptInterface;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;

/**
 * 网页（用户协议、隐私政策等）
 */
public class WebViewActivity extends BaseBackActivity {

    /**
     * Filled by the view binding and set back to null when the bindings are cleared, which is why
     * the back and destroy handlers check it.
     */
    @BindView(R.id.web_view)
    BridgeWebView mWebView;
    /**
     * Read from the launching intent's extras in initBundle. title may be null, and then the
     * page's own title fills the bar.
     */
    private String url;
    private String title;

    /**
     * Without a title the page's own title is shown.
     */
    public static void show(Context context, String url) {
        show(context, url, null);
    }

    /**
     * The extras keys "url" and "title" must match the ones read in initBundle.
     */
    public static void show(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // ProtocolPopupWindow may pass a context that is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        url = bundle.getString("url");
        title = bundle.getString("title");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        if (!TextUtils.isEmpty(title)) {
            mTopBar.setTitle(title);
        }

        // A page sees the bridge only if it was added before the page loaded; loadImageListener
        // then hooks the page's images to it.
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "imageListener");
        mWebView.setWebViewClient(new QMUIWebViewClient(false, false) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this page rather than in a browser.
                view.loadUrl(url);
                // Returning true tells the WebView the navigation is handled here, so it does not
                // also load the url itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Images in the page open the gallery when tapped.
                mWebView.loadImageListener();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // A title passed in always wins. When none was given, each page's title replaces
                // the bar text, including the titles of pages reached later through links.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    mTopBar.setTitle(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Each back press goes back one page in the history; the activity closes only when no
        // earlier page is left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view's resources; the view must not be used after this.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
