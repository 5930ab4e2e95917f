/*
 * Supplies data for the recipient selection screen. It holds two lazily built loaders, for user
 * info and for campaign contacts, and caches each so repeated subscriptions reuse the first
 * result. The contact source depends on the mail option type of the campaign item read from
 * CardCreator: for friends, the device contacts are fetched and then matched against the campaign;
 * for neighbors, the campaign contacts are requested. In every other case, including a missing
 * campaign item or option, the result is an empty list. Each loaded contact is marked selected.
 */
package nortadex.com.frame.campaign_select_recipients;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.CampaignContactsRequest;
import nortadex.com.frame.model.rest.aws.entity.CampaignContactsResponse;
import nortadex.com.frame.model.rest.aws.entity.CampaignItem;
import nortadex.com.frame.model.rest.aws.entity.CampaignMailOption;
import nortadex.com.frame.model.rest.aws.entity.CampaignSenderData;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.MatchCampaignContactsRequest;
import nortadex.com.frame.model.rest.aws.entity.SocialMailOption;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;

import rx.Single;

class CampaignRecipientsModel {

    private final IRestApi restApi;

    private final CampaignItem selectedCampaignItem;

    private final CampaignSenderData campaignSenderData;

    /**
     * Null until loadContacts is first called; after that, the same cached Single is returned.
     */
    private Single<Contacts> contactsLoader;

    private Single<UserInfo> userInfoLoader;

    CampaignRecipientsModel(IRestApi restApi) {
        this.restApi = restApi;
        // The campaign item and sender data are captured once, so later changes in CardCreator are
        // not seen by this model.
        this.selectedCampaignItem = CardCreator.getInstance().getCampaignItem();
        this.campaignSenderData = CardCreator.getInstance().getCampaignSenderData();
    }

    Single<UserInfo> getUserInfo() {
        if (userInfoLoader == null) {
            userInfoLoader = composeUserInfoLoader();
        }
        return userInfoLoader;
    }

    private Single<UserInfo> composeUserInfoLoader() {
        return restApi.getUserInfo()
                .toSingle()
                .onErrorReturn(throwable -> new UserInfo())
                .cache();
    }

    Single<Contacts> loadContacts() {
        if (contactsLoader == null) {
            contactsLoader = composeContactsDataLoader();
        }
        return contactsLoader;
    }

    private Single<Contacts> composeContactsDataLoader() {
        // A missing campaign item or mail option yields an empty list rather than an error.
        if (selectedCampaignItem == null) {
            return emptyDummy();
        }

        CampaignMailOption campaignMailOption = selectedCampaignItem.getCampaignMailOption();
        if (campaignMailOption == null) {
            return emptyDummy();
        }

        if (SocialMailOption.friends == campaignMailOption.getType()) {
            // Sets the fragment's static empty-state message before the request is built.
            CampaignSelectRecipientsFragment.setNoCampaignRecordsAvailableErrorMessage(
                    FrameApplication.getInstance().getResources().getString(R.string.no_friends_campaign_data_available));
            return restApi.getContacts()
                    .toSingle()
                    .flatMap(contacts -> {
                        MatchCampaignContactsRequest matchCampaignContactsRequest  =
                                new MatchCampaignContactsRequest(contacts, selectedCampaignItem.getCampaign().getId());
                        return restApi.matchCampaignContacts(matchCampaignContactsRequest);
                    })
                    .map(this::selectAllContacts)
                    .cache();
        } else if (SocialMailOption.neighbors == campaignMailOption.getType()) {
            CampaignContactsRequest campaignContactsRequest =
                    new CampaignContactsRequest(selectedCampaignItem.getCampaign().getId(), campaignSenderData);
            return restApi.getCampaignContacts(campaignContactsRequest)
                    .map(CampaignContactsResponse::toContacts)
                    .map(this::selectAllContacts)
                    .cache();
        }
        return emptyDummy();
    }

    /**
     * Changes the list in place and returns it, so every recipient starts out selected.
     */
    private Contacts selectAllContacts(Contacts contacts) {
        for (Contact contact : contacts) {
            contact.setSelected(true);
        }

        return contacts;
    }

    private Single<Contacts> emptyDummy() {
        // Builds a new empty list on each call, so separate loaders do not share one instance.
        return Single.just(new Contacts()).cache();
    }
}
