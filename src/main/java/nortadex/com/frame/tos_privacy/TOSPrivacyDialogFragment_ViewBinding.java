/*
 * Connects TOSPrivacyDialogFragment's titleView and bodyView fields and its onOkTap handler to
 * views found under a given root. The constructor assigns the fields and installs a debounced
 * click listener on the OK view, and unbind undoes both; unbind works once, because target is
 * cleared on the first call.
 */
package nortadex.com.frame.tos_privacy;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class TOSPrivacyDialogFragment_ViewBinding implements Unbinder
{
  private TOSPrivacyDialogFragment target;

  /**
   * Held so unbind can remove the OK listener, which captures the fragment.
   */
  private View view7f0902a7;

  @UiThread
  public TOSPrivacyDialogFragment_ViewBinding(final TOSPrivacyDialogFragment target, View source)
  {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tos_title, "field 'titleView'", TextView.class);
    target.bodyView = Utils.findRequiredViewAsType(source, R.id.tos_body, "field 'bodyView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tos_ok, "method 'onOkTap'");
    view7f0902a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.onOkTap();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    TOSPrivacyDialogFragment target = this.target;
    // A repeated unbind throws here instead of failing on the already-nulled view reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.bodyView = null;

    // Removing the listener drops the view's reference to the fragment held by the anonymous
    // class.
    view7f0902a7.setOnClickListener(null);
    view7f0902a7 = null;
  }
}
