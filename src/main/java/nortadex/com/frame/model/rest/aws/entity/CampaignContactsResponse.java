package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import nortadex.com.frame.campaign_select_recipients.CampaignSelectRecipientsFragment;

import org.apache.commons.collections4.FluentIterable;

/**
 * Reply of a campaign contact lookup: the results array plus an optional message.
 */
public class CampaignContactsResponse {

    @SerializedName("results")
    List<CampaignContact> campaignContacts;
    @SerializedName("message")
    String errorMessage;

    CampaignContactsResponse() {}

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns an empty list when results is absent, otherwise a read-only view. Either way the
     * message, even a null one, goes to the fragment's static setter, so each call replaces what
     * was set before.
     */
    public List<CampaignContact> getCampaignContacts() {
        CampaignSelectRecipientsFragment.setNoCampaignRecordsAvailableErrorMessage(errorMessage);
        if (campaignContacts == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(campaignContacts);
    }

    /**
     * Builds new Contact objects on every call.
     */
    public List<Contact> getContacts() {
        return FluentIterable.of(getCampaignContacts())
                .transform(CampaignContact::toContact)
                .toList();
    }

    public Contacts toContacts() {
        Contacts contacts = new Contacts();
        contacts.addAll(getContacts());
        return contacts;
    }
}
