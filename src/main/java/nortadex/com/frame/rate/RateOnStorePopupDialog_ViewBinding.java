/*
 * Wires the rate-on-store popup to its layout: it stores the background container into the popup's
 * field and routes taps on the rate and not-now buttons to the matching popup methods through
 * debouncing listeners. unbind reverses this, clearing the field and both listeners, and may run
 * only once.
 */
package nortadex.com.frame.rate;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class RateOnStorePopupDialog_ViewBinding implements Unbinder {
  private RateOnStorePopupDialog target;

  private View rateOnStoreView;
  private View notNowView;

  public RateOnStorePopupDialog_ViewBinding(final RateOnStorePopupDialog target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the layout has no popup_background view or that view is not a
    // ViewGroup.
    target.labelsContainerView = Utils.findRequiredViewAsType(source, R.id.popup_background, "field 'labelsContainerView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.rate_on_store, "method 'onRateOnStore'");
    rateOnStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateOnStore();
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
    // Copied to a local so the popup's field can still be cleared after this.target is nulled.
    RateOnStorePopupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelsContainerView = null;

    rateOnStoreView.setOnClickListener(null);
    rateOnStoreView = null;
    notNowView.setOnClickListener(null);
    notNowView = null;
  }
}
