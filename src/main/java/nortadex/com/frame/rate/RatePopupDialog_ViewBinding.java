/*
 * Fills the rating popup's three view fields from its layout and routes not-now taps through a
 * debouncing listener to onNotNowTap. Star taps are not handled here; the popup sets its own
 * listener on the bound rating bar. unbind clears the fields and the listener and throws if called
 * twice.
 */
package nortadex.com.frame.rate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class RatePopupDialog_ViewBinding implements Unbinder {
  private RatePopupDialog target;

  private View notNowView;

  public RatePopupDialog_ViewBinding(final RatePopupDialog target, View source) {
    this.target = target;

    View view;
    target.labelsContainerView = Utils.findRequiredViewAsType(source, R.id.popup_background, "field 'labelsContainerView'", ViewGroup.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.rate_bar_description, "field 'descriptionView'", TextView.class);
    // The view with ID rating_bar must be a StarsBarView, or lookup fails with an exception.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", StarsBarView.class);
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
    RatePopupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelsContainerView = null;
    target.descriptionView = null;
    target.ratingBar = null;

    notNowView.setOnClickListener(null);
    notNowView = null;
  }
}
