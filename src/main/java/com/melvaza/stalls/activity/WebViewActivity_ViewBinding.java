/*
 * Extends the base back-activity binding with the activity's web view. The constructor looks the
 * view up after the base binding has run, and unbind nulls it before handing over to the base
 * unbind. A second unbind throws.
 */
package com.melvaza.stalls.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.melvaza.stalls.R;
import com.melvaza.stalls.base.BaseBackActivity_ViewBinding;
import com.melvaza.stalls.ui.BridgeWebView;

public class WebViewActivity_ViewBinding extends BaseBackActivity_ViewBinding {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // Cast to BridgeWebView, so the layout's web_view must be that class or the lookup fails.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    super.unbind();
  }
}
