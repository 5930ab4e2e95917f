/*
 * Connects the four views of the offers screen, found by id in its root view, to the fragment's
 * fields. unbind nulls them again and forgets the fragment, throwing on a second call. The
 * fragment uses these fields from initUI, setupToolbar and the load callbacks.
 */
package nortadex.com.frame.offer;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public final class OffersListFragment_ViewBinding implements Unbinder {
  private OffersListFragment target;

  public OffersListFragment_ViewBinding(OffersListFragment target, View source) {
    this.target = target;

    // Each view is required and type-checked, so a layout without one of these ids fails here,
    // naming the field.
    target.delayTextView = Utils.findRequiredViewAsType(source, R.id.delay_text, "field 'delayTextView'", TextView.class);
    target.mOffersList = Utils.findRequiredViewAsType(source, R.id.fragment_offers_list, "field 'mOffersList'", RecyclerView.class);
    target.mOffersNoResult = Utils.findRequiredViewAsType(source, R.id.fragment_offer_no_offers, "field 'mOffersNoResult'", TextView.class);
    target.mOfferProgress = Utils.findRequiredViewAsType(source, R.id.fragment_offers_progress_bar, "field 'mOfferProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OffersListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.delayTextView = null;
    target.mOffersList = null;
    target.mOffersNoResult = null;
    target.mOfferProgress = null;
  }
}
