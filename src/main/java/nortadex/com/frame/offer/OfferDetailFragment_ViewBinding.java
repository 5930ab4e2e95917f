/*
 * Wires an OfferDetailFragment to its layout: eight views are looked up by id and stored in the
 * fragment's fields, and the reaction button gets a debouncing click listener that calls
 * offerReaction. unbind undoes this by nulling the fields, detaching the listener and dropping the
 * stored button, and throws if called twice.
 */
package nortadex.com.frame.offer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class OfferDetailFragment_ViewBinding implements Unbinder {
  private OfferDetailFragment target;

  /**
   * Kept so unbind can remove the click listener installed on it.
   */
  private View reactionButtonView;

  public OfferDetailFragment_ViewBinding(final OfferDetailFragment target,
      View source) {
    this.target = target;

    target.mOfferImage = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_image, "field 'mOfferImage'", ImageView.class);
    target.mOfferBonus = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_bonus_credits, "field 'mOfferBonus'", TextView.class);
    target.mCredits = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_left_credits, "field 'mCredits'", TextView.class);
    target.mOfferAdvertiserLogo = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_advertiser_logo, "field 'mOfferAdvertiserLogo'", ImageView.class);
    target.mOfferAdvertiserName = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_advertiser_text, "field 'mOfferAdvertiserName'", TextView.class);
    target.mOfferCTATitle = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_cta_title, "field 'mOfferCTATitle'", TextView.class);
    target.mOfferCTAText = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_cta_text, "field 'mOfferCTAText'", TextView.class);
    target.mOfferCTADisclaimer = Utils.findRequiredViewAsType(source, R.id.fragment_offer_detail_cta_disclaimer, "field 'mOfferCTADisclaimer'", TextView.class);

    View view;
    // No type check is needed because only setOnClickListener is used; the description names the
    // method in the error when the id is missing.
    view = Utils.findRequiredView(source, R.id.fragment_offer_detail_reaction_button, "method 'offerReaction'");
    reactionButtonView = view;
    // The debouncing listener drops repeated clicks in quick succession, so a burst of taps does
    // not call offerReaction several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.offerReaction();
      }
    });
  }

  @Override
  public void unbind() {
    OfferDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOfferImage = null;
    target.mOfferBonus = null;
    target.mCredits = null;
    target.mOfferAdvertiserLogo = null;
    target.mOfferAdvertiserName = null;
    target.mOfferCTATitle = null;
    target.mOfferCTAText = null;
    target.mOfferCTADisclaimer = null;

    // Removing the listener stops the button, which may outlive this binding, from calling back
    // into the fragment.
    reactionButtonView.setOnClickListener(null);
    reactionButtonView = null;
  }
}
