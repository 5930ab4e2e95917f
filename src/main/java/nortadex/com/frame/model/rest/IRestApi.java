/*
 * Declares the app's REST operations as RxJava 1 streams, each returning an Observable or Single
 * of an entity or response type. CachingEndpoint names the endpoints whose decorated chain an
 * implementation may keep between calls. invalidateCachingEndpoints is the one method that takes
 * those names and returns nothing.
 */
package nortadex.com.frame.model.rest;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import nortadex.com.frame.model.rest.aws.entity.AuthKeySubmission;
import nortadex.com.frame.model.rest.aws.entity.Campaign;
import nortadex.com.frame.model.rest.aws.entity.CampaignContact;
import nortadex.com.frame.model.rest.aws.entity.CampaignContactsRequest;
import nortadex.com.frame.model.rest.aws.entity.CampaignContactsResponse;
import nortadex.com.frame.model.rest.aws.entity.CampaignParticipantValidationSubmission;
import nortadex.com.frame.model.rest.aws.entity.CampaignPostcardSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.ContactCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.GCMDeviceSubmission;
import nortadex.com.frame.model.rest.aws.entity.Ids;
import nortadex.com.frame.model.rest.aws.entity.MatchCampaignContactsRequest;
import nortadex.com.frame.model.rest.aws.entity.MergeUserResponse;
import nortadex.com.frame.model.rest.aws.entity.MergeUserSubmission;
import nortadex.com.frame.model.rest.aws.entity.NormalizedAddress;
import nortadex.com.frame.model.rest.aws.entity.Notifications;
import nortadex.com.frame.model.rest.aws.entity.Offers;
import nortadex.com.frame.model.rest.aws.entity.PartialAddress;
import nortadex.com.frame.model.rest.aws.entity.PostcardResponse;
import nortadex.com.frame.model.rest.aws.entity.PostcardSubmission;
import nortadex.com.frame.model.rest.aws.entity.Postcards;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;
import nortadex.com.frame.model.rest.response.AddressRequestResponse;
import nortadex.com.frame.model.rest.response.ContactChangeResponse;
import nortadex.com.frame.model.rest.response.PreauthResponse;
import nortadex.com.frame.model.rest.response.ResendVerificationEmailResponse;

import rx.Observable;
import rx.Single;

public interface IRestApi {
    /**
     * Its only constant, GetContacts, is the key FrameRestApi stores its kept contacts chain
     * under. A new constant has no effect until an implementation stores a chain under it.
     */
    enum CachingEndpoint {
        GetContacts
    }

    /**
     * The one operation whose result may come from a kept caching chain rather than a newly built
     * one.
     */
    Observable<Contacts> getContacts();

    Observable<ContactChangeResponse> sendContacts(Contacts contacts);

    Observable<UserInfo> getUserInfo();

    Observable<UserInfo> createUser(UserInfoSubmission userInfoSubmission);

    Observable<MergeUserResponse> mergeAuthUser(MergeUserSubmission mergeUserSubmission);

    Observable<PreauthResponse> mergePreAuthUser(AuthKeySubmission authKeySubmission);

    Observable<String> registerDevice(GCMDeviceSubmission gcmDeviceSubmission);

    Observable<Offers> getOfferData();

    Observable<Contact> createContact(ContactCreateSubmission contactCreateSubmission);

    /**
     * Takes one contact but returns a Contacts list, matching what the update reply holds.
     */
    Observable<Contacts> updateContact(Contact contact);

    Observable<ContactChangeResponse> deleteContacts(Ids ids);

    Observable<NormalizedAddress> normalizeAddress(PartialAddress partialAddress);

    /**
     * Takes plain id strings; implementations wrap them into the Ids payload themselves.
     */
    Observable<AddressRequestResponse> requestAddress(List<String> addressIds);

    Observable<PostcardResponse> sendPostcard(PostcardSubmission postcardSubmission);

    Observable<Postcards> getSentPostcards();

    Observable<ResendVerificationEmailResponse> resendVerificationEmail();

    Observable<Notifications> getNotifications();

    /**
     * Emits true only when the current profile has both an address and a first name.
     */
    Single<Boolean> checkIsUserProfileFulfilled();

    /**
     * Drops any kept chains for the given endpoints so their next call builds anew; a set lets
     * several be dropped at once.
     */
    void invalidateCachingEndpoints(Set<CachingEndpoint> uncachedEndpoints);

    /**
     * Emits the submitted code itself on success rather than data from the reply.
     */
    Single<String> redeemPromoCode(String promoCode);

    Single<CampaignContact> checkIfUserIsInCampaign(CampaignParticipantValidationSubmission validationSubmission);

    Single<CampaignContactsResponse> getCampaignContacts(CampaignContactsRequest campaignContactsRequest);

    Single<Contacts> matchCampaignContacts(MatchCampaignContactsRequest matchCampaignContactsRequest);

    Single<PostcardResponse> sendCampaignPostcard(CampaignPostcardSubmission campaignPostcard);

    Observable<ArrayList<Campaign>> getCampaigns();
}
