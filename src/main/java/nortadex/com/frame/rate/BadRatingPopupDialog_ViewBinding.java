/*
 * Connects the feedback popup's two buttons to its methods: the constructor looks up each button
 * in the given view by ID and attaches a debouncing click listener that calls the popup, while
 * unbind detaches those listeners and drops every reference. The buttons reach the dialog only
 * between construction and unbind.
 */
package nortadex.com.frame.rate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class BadRatingPopupDialog_ViewBinding implements Unbinder {
  private BadRatingPopupDialog target;

  private View sendFeedbackView;
  private View notNowView;

  public BadRatingPopupDialog_ViewBinding(final BadRatingPopupDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.send_feedback, "method 'onSendFeedback'");
    sendFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.not_now, "method 'onNotNowTap'");
    notNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotNowTap();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call is rejected because the views were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    sendFeedbackView.setOnClickListener(null);
    sendFeedbackView = null;
    notNowView.setOnClickListener(null);
    notNowView = null;
  }
}
