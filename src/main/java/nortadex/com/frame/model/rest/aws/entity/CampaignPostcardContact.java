package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One recipient of a campaign postcard: the contact id (null for campaign records) and one of its
 * addresses. For campaign records the server finds the recipient by the address uuid.
 */
public class CampaignPostcardContact {

    @SerializedName("contact_id")
    final Integer contactId;

    @SerializedName("address")
    final Address address;

    public CampaignPostcardContact(Integer contactId, Address address) {
        this.contactId = contactId;
        this.address = address;
    }
}
