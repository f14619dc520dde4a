/*
 * Web view that loads a bundled HTML page from the app assets when its parent's init runs. The
 * shorter constructors chain to the three-argument one with the platform web view style.
 */
package com.melvaza.stalls.ui;

import android.content.Context;
import android.util.AttributeSet;

public class F2ChartView extends BridgeWebView{
    public F2ChartView(Context context) {
        this(context,null);
    }

    public F2ChartView(Context context, AttributeSet attrs) {
        this(context,attrs, android.R.attr.webViewStyle);
    }

    public F2ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        loadUrl("file:///android_asset/f2.html");
    }
}
