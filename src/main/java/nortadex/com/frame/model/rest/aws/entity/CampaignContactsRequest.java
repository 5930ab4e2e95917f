/*
 * Immutable bundle of the lookup keys for one campaign's contact search: the campaign id plus the
 * sender's names, zip and promo code. Every getter maps a null field to an empty string, so
 * readers never see null, whichever constructor built the object.
 */
package nortadex.com.frame.model.rest.aws.entity;

import org.apache.commons.lang3.StringUtils;

public class CampaignContactsRequest {
    private final String campaignId;
    private final String firstName;
    private final String lastName;
    private final String zipCode;
    private final String promoCode;

    /**
     * Copies values through CampaignSenderData's getters, which already return empty strings for
     * missing values. A sender built by fromUserInfo therefore gives an empty promo code here
     * rather than null. A null campaignSenderData throws NullPointerException.
     */
    public CampaignContactsRequest(String campaignId, CampaignSenderData campaignSenderData) {
        this(campaignId, campaignSenderData.getFirstName(), campaignSenderData.getLastName(),
                campaignSenderData.getZipCode(), campaignSenderData.getPromoCode());
    }

    public CampaignContactsRequest(String campaignId, String firstName, String lastName, String zipCode, String promoCode) {
        this.campaignId = campaignId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.zipCode = zipCode;
        this.promoCode = promoCode;
    }

    public String getCampaignId() {
        return StringUtils.defaultString(campaignId);
    }

    public String getFirstName() {
        return StringUtils.defaultString(firstName);
    }

    public String getLastName() {
        return StringUtils.defaultString(lastName);
    }

    public String getZipCode() {
        return StringUtils.defaultString(zipCode);
    }

    public String getPromoCode() {
        return StringUtils.defaultString(promoCode);
    }
}
