/*
 * Connects CampaignSummaryFragment's annotated view fields and its two click handlers to views in
 * the inflated layout, and undoes this on unbind. The constructor looks up each required view by
 * id, using the quoted field or method name to describe a missing or mistyped view. It then
 * attaches debouncing listeners that call flipSampleCard and bigSendButton. unbind nulls the
 * fields and removes the listeners, so the fragment keeps no references to the destroyed view
 * hierarchy.
 */
package nortadex.com.frame.campaign_summary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class CampaignSummaryFragment_ViewBinding implements Unbinder {
  private CampaignSummaryFragment target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View flipButtonView;

  private View bigSendButtonView;

  public CampaignSummaryFragment_ViewBinding(final CampaignSummaryFragment target, View source) {
    this.target = target;

    View view;
    target.mCardImage = Utils.findRequiredViewAsType(source, R.id.delivery_summary_card_image, "field 'mCardImage'", ImageView.class);
    target.mRecipientTextView = Utils.findRequiredViewAsType(source, R.id.delivery_summary_send_to, "field 'mRecipientTextView'", TextView.class);
    target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.delivery_summary_address, "field 'mAddressTextView'", TextView.class);
    target.mMessageTextView = Utils.findRequiredViewAsType(source, R.id.delivery_summary_message, "field 'mMessageTextView'", TextView.class);
    target.mCardDeliveryDate = Utils.findRequiredViewAsType(source, R.id.delivery_summary_estimated_date, "field 'mCardDeliveryDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delivery_summary_card_image_flip_button, "method 'flipSampleCard'");
    flipButtonView = view;
    // DebouncingOnClickListener ignores clicks arriving immediately after one it has just handled,
    // so a double tap triggers a single send.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.flipSampleCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.big_send_button, "method 'bigSendButton'");
    bigSendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bigSendButton();
      }
    });
  }

  @Override
  public void unbind() {
    CampaignSummaryFragment target = this.target;
    // Once bindings are cleared target is null, so a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardImage = null;
    target.mRecipientTextView = null;
    target.mAddressTextView = null;
    target.mMessageTextView = null;
    target.mCardDeliveryDate = null;

    flipButtonView.setOnClickListener(null);
    flipButtonView = null;
    bigSendButtonView.setOnClickListener(null);
    bigSendButtonView = null;
  }
}
