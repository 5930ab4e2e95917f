/*
 * Wires ShareFragment to its layout. The constructor looks up the promo code text view and the
 * card view in the given root, keeps the card, and forwards its debounced clicks to shareAction.
 * unbind clears the fragment's field and the card's click listener.
 */
package nortadex.com.frame.share;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  private View view2131296403;

  @UiThread
  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    this.target = target;

    View view;
    target.shareCodeText = Utils.findRequiredViewAsType(source, R.id.share_code_text, "field 'shareCodeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.card_view, "method 'shareAction'");
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws instead of clearing
    // things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareCodeText = null;

    view2131296403.setOnClickListener(null);
    view2131296403 = null;
  }
}
