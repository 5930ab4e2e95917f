/*
 * Pairs a campaign with one of its mail options so the chosen option travels with its campaign;
 * the constructor does not check either reference for null.
 */
package nortadex.com.frame.model.rest.aws.entity;

public class CampaignItem {
    CampaignMailOption campaignMailOption;
    Campaign campaign;

    public CampaignMailOption getCampaignMailOption() {
        return campaignMailOption;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public CampaignItem(CampaignMailOption campaignMailOption, Campaign campaign) {
        this.campaignMailOption = campaignMailOption;
        this.campaign = campaign;
    }
}
