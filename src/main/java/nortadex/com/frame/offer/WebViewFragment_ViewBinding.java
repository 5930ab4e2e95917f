/*
 * Finds the WebView by id in the fragment's root view and stores it in webDetailView, where initUI
 * reads it. unbind nulls the field and forgets the fragment, and throws if it is called twice.
 */
package nortadex.com.frame.offer;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.webDetailView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webDetailView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webDetailView = null;
  }
}
