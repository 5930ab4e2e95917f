/*
 * Request that pairs a contact list with a campaign id, serialized under "contacts" and
 * "campaign_id". Its fields are final and set only by the constructor.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.StringUtils;

public class MatchCampaignContactsRequest {

  @SerializedName("contacts")
  final Contacts existingContacts;

  public Contacts getExistingContacts() {
    // A null list yields a new empty Contacts on each call, so items added to the returned list
    // are not kept.
    return existingContacts == null ? new Contacts() : existingContacts;
  }

  public String getCampaignId() {
    // A null id comes back as an empty string.
    return StringUtils.defaultString(campaignId);
  }

  @SerializedName("campaign_id")
  final String campaignId;

  public MatchCampaignContactsRequest(Contacts existingContacts, String campaignId) {
    this.existingContacts = existingContacts;
    this.campaignId = campaignId;
  }

}
