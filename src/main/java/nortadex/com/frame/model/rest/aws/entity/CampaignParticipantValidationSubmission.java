/*
 * Request body for the participant check that verifyCampaignParticipant posts. Each setter stores
 * one value and returns this, so a caller can build the whole object in one chained expression.
 * Gson writes the fields under the same snake_case names that the GET lookup uses as query keys.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

public class CampaignParticipantValidationSubmission {

    /**
     * All five fields start null. There are no getters, so once set, the values are read only
     * through serialization and toString.
     */
    @SerializedName("campaign_id")
    private String campaignId = null;
    @SerializedName("first_name")
    private String firstName = null;
    @SerializedName("last_name")
    private String lastName = null;
    @SerializedName("zip")
    private String zip = null;
    @SerializedName("access_code")
    private String accessCode = null;

    public CampaignParticipantValidationSubmission setCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public CampaignParticipantValidationSubmission setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public CampaignParticipantValidationSubmission setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public CampaignParticipantValidationSubmission setZip(String zip) {
        this.zip = zip;
        return this;
    }

    public CampaignParticipantValidationSubmission setAccessCode(String accessCode) {
        this.accessCode = accessCode;
        return this;
    }

    /**
     * Quotes every field, so an unset field prints as 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "CampaignParticipantValidationSubmission{" +
                "campaignId='" + campaignId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", zip='" + zip + '\'' +
                ", accessCode='" + accessCode + '\'' +
                '}';
    }
}
