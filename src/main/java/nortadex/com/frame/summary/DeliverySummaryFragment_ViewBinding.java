/*
 * Fills DeliverySummaryFragment's bound view fields from an inflated layout and keeps the fragment
 * until unbind() nulls the same five fields. All lookups happen in the constructor, so a missing
 * id or a view of the wrong type throws there, before the fragment uses any field.
 */
package nortadex.com.frame.summary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

/**
 * Binds the five summary views from a layout root. findRequired* throws if an id is missing from
 * the layout; unbind() clears them again.
 */
public class DeliverySummaryFragment_ViewBinding implements Unbinder {
  private DeliverySummaryFragment target;

  public DeliverySummaryFragment_ViewBinding(DeliverySummaryFragment target, View source) {
    this.target = target;

    target.mCardImage = Utils.findRequiredViewAsType(source, R.id.delivery_summary_card_image, "field 'mCardImage'", ImageView.class);
    target.mRecipientTextView = Utils.findRequiredViewAsType(source, R.id.delivery_summary_send_to, "field 'mRecipientTextView'", TextView.class);
    target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.delivery_summary_address, "field 'mAddressTextView'", TextView.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.delivery_summary_message, "field 'mMessageTextView'", TextView.class);
    target.mCardDeliveryDate = Utils.findRequiredViewAsType(source, R.id.delivery_summary_estimated_date, "field 'mCardDeliveryDate'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the field be cleared while the view fields are still reset through it.
    DeliverySummaryFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so any later unbind() hits the check above.
    this.target = null;

    target.mCardImage = null;
    target.mRecipientTextView = null;
    target.mAddressTextView = null;
    target.mMessageTextView = null;
    target.mCardDeliveryDate = null;
  }
}
