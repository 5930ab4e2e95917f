/*
 * Connects CampaignAddMessageFragment to its layout: the constructor looks up each of the three
 * view fields by id in the source view and throws if one is missing or has the wrong type. unbind
 * nulls the target and those fields, and a second unbind throws IllegalStateException.
 */
package nortadex.com.frame.campaign_message;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class CampaignAddMessageFragment_ViewBinding implements Unbinder {
  private CampaignAddMessageFragment target;

  public CampaignAddMessageFragment_ViewBinding(CampaignAddMessageFragment target, View source) {
    this.target = target;

    target.scrollableContainer = Utils.findRequiredViewAsType(source, R.id.scrollable_container, "field 'scrollableContainer'", ScrollView.class);
    target.recipientsTextView = Utils.findRequiredViewAsType(source, R.id.campaign_add_message_recipient_text_view, "field 'recipientsTextView'", TextView.class);
    target.campaignMessageTextView = Utils.findRequiredViewAsType(source, R.id.campaign_message_part, "field 'campaignMessageTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CampaignAddMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollableContainer = null;
    target.recipientsTextView = null;
    target.campaignMessageTextView = null;
  }
}
