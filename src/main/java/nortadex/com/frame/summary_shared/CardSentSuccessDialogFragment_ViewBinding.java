/*
 * Connects the dialog's share and done views to onShare and onDone, and keeps each view so unbind
 * can detach its listener.
 */
package nortadex.com.frame.summary_shared;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class CardSentSuccessDialogFragment_ViewBinding implements Unbinder {
  private CardSentSuccessDialogFragment target;

  private View view2131296856;

  private View view2131296555;

  public CardSentSuccessDialogFragment_ViewBinding(final CardSentSuccessDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the view, naming the method in the message.
    view = Utils.findRequiredView(source, R.id.share_cta_text_view, "method 'onShare'");
    view2131296856 = view;
    // Debouncing drops a second click that arrives before the first is handled, so one tap cannot
    // start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_cta_text_view, "method 'onDone'");
    view2131296555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws; clearing target and listeners lets the fragment and views be
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296555.setOnClickListener(null);
    view2131296555 = null;
  }
}
