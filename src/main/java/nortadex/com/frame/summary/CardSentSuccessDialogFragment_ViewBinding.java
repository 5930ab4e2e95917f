/*
 * Connects the dialog's share and done views to its onShare and onDone methods. The constructor
 * finds each required view by id, keeps it in a field and installs a click listener that calls the
 * matching method. unbind removes both listeners and drops the references.
 */
package nortadex.com.frame.summary;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class CardSentSuccessDialogFragment_ViewBinding implements Unbinder {
  private CardSentSuccessDialogFragment target;

  /**
   * The clicked views are kept so that unbind can detach their listeners later.
   */
  private View view2131296704;

  private View view2131296474;

  @UiThread
  public CardSentSuccessDialogFragment_ViewBinding(final CardSentSuccessDialogFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.share_cta_text_view, "method 'onShare'");
    view2131296704 = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps starts one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_cta_text_view, "method 'onDone'");
    view2131296474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against a repeated unbind. Setting the target to null marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296704.setOnClickListener(null);
    view2131296704 = null;
    view2131296474.setOnClickListener(null);
    view2131296474 = null;
  }
}
