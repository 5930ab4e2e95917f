/*
 * Request body for sending a campaign postcard. Fluent setters record what to send, to whom and
 * from which sender address, and each returns this for chaining. Gson serializes the fields under
 * their snake_case names. Only four of the six fields can be read back through getters.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CampaignPostcardSubmission {
    @SerializedName("campaign_id")
    private String campaignId = null;
    @SerializedName("image_url")
    private String imageUrl = null;
    /**
     * Starts as an empty string because the implicit no-argument constructor runs this
     * initializer.
     */
    @SerializedName("message")
    private String message = "";
    /**
     * Holds whatever list the caller passes in, not a copy, so later changes to that list by the
     * caller appear in the serialized body.
     */
    @SerializedName("recipients")
    private List<CampaignPostcardContact> recipients = null;

    @SerializedName("sender_address_uuid")
    private String senderAddressUuid;

    /**
     * A plain string rather than the SocialMailOption enum used by CampaignMailOption, so nothing
     * here checks its value before it is sent.
     */
    @SerializedName("social_mail_option")
    private String socialMailOption;

    public String getCampaignId() {
        return campaignId;
    }

    public CampaignPostcardSubmission setCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public CampaignPostcardSubmission setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Coerces null to an empty string: setMessage(null) stores "" and setMessage("Hi") stores
     * "Hi", so the message is never null through this class's own methods.
     */
    public CampaignPostcardSubmission setMessage(String message) {
        this.message = message == null ? "" : message;
        return this;
    }

    public List<CampaignPostcardContact> getRecipients() {
        return recipients;
    }

    public CampaignPostcardSubmission setRecipients(List<CampaignPostcardContact> recipients) {
        this.recipients = recipients;
        return this;
    }

    public CampaignPostcardSubmission setSenderAddressUuid(String senderAddressUuid) {
        this.senderAddressUuid = senderAddressUuid;
        return this;
    }

    public CampaignPostcardSubmission setSocialMailOption(String socialMailOption) {
        this.socialMailOption = socialMailOption;
        return this;
    }
}
