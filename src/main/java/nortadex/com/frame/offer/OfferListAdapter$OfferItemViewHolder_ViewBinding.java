/*
 * Connects the five views of an offer row to an OfferItemViewHolder and disconnects them again.
 * The constructor finds each view by id inside the row's root view and writes it into the matching
 * holder field. unbind nulls those same fields and forgets the holder, so it works once and throws
 * on any later call.
 */
package nortadex.com.frame.offer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class OfferListAdapter$OfferItemViewHolder_ViewBinding implements Unbinder {
  private OfferListAdapter.OfferItemViewHolder target;

  public OfferListAdapter$OfferItemViewHolder_ViewBinding(OfferListAdapter.OfferItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. If an id is missing, or a view has another type, Utils throws with
    // the field name in the message, so the field is never left null.
    target.mOfferListItemImage = Utils.findRequiredViewAsType(source, R.id.offer_list_item_image, "field 'mOfferListItemImage'", ImageView.class);
    target.mOfferListItemCreditInfo = Utils.findRequiredViewAsType(source, R.id.offer_item_credit_info, "field 'mOfferListItemCreditInfo'", TextView.class);
    target.mOfferListItemPreview = Utils.findRequiredViewAsType(source, R.id.offer_item_description, "field 'mOfferListItemPreview'", TextView.class);
    target.mOfferListItemAdvertiserName = Utils.findRequiredViewAsType(source, R.id.offer_list_item_advertiser_name, "field 'mOfferListItemAdvertiserName'", TextView.class);
    // The credit container is a plain View, so no type check is made. The holder searches inside
    // it afterwards for the counter text and icon.
    target.mOfferListCreditCounterContainer = Utils.findRequiredView(source, R.id.offer_item_credit_container, "field 'mOfferListCreditCounterContainer'");
  }

  @Override
  public void unbind() {
    OfferListAdapter.OfferItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOfferListItemImage = null;
    target.mOfferListItemCreditInfo = null;
    target.mOfferListItemPreview = null;
    target.mOfferListItemAdvertiserName = null;
    target.mOfferListCreditCounterContainer = null;
  }
}
