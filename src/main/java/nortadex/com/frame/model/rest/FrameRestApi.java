/*
 * Implements the app's REST calls as a single enum instance. Each method wraps a concrete
 * endpoint, built on the gateway client from AuthManager, in a chain of decorators. It sends an
 * Optional payload through that chain and maps the JsonElement reply with the application's Gson
 * into an entity or a plain response object. Requests that send nothing pass an absent Optional.
 * Only the contacts list keeps its decorated endpoint between calls, in a static EnumMap that
 * getContacts fills lazily and resets on an empty reply, and that invalidateCachingEndpoints
 * clears; every other method builds a fresh chain per call.
 */
package nortadex.com.frame.model.rest;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.FrameClient;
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
import nortadex.com.frame.model.rest.aws.entity.PromoCodeSubmission;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;
import nortadex.com.frame.model.rest.endpoint.CampaignParticipantValidationEndpoint;
import nortadex.com.frame.model.rest.endpoint.CreateContactEndpoint;
import nortadex.com.frame.model.rest.endpoint.CreateUserEndpoint;
import nortadex.com.frame.model.rest.endpoint.DeleteContactEndpoint;
import nortadex.com.frame.model.rest.endpoint.GetContactsEndpoint;
import nortadex.com.frame.model.rest.endpoint.GetNotificationsEndpoint;
import nortadex.com.frame.model.rest.endpoint.GetOffersEndpoint;
import nortadex.com.frame.model.rest.endpoint.GetSentPostcards;
import nortadex.com.frame.model.rest.endpoint.GetUserInfoEndpoint;
import nortadex.com.frame.model.rest.endpoint.MergeAuthUserEndpoint;
import nortadex.com.frame.model.rest.endpoint.MergePreauthUser;
import nortadex.com.frame.model.rest.endpoint.NormalizeAddressEndpoint;
import nortadex.com.frame.model.rest.endpoint.RedeemPromoCodeEndpoint;
import nortadex.com.frame.model.rest.endpoint.RegisterDeviceEndpoint;
import nortadex.com.frame.model.rest.endpoint.RequestAddressEndpoint;
import nortadex.com.frame.model.rest.endpoint.ResendVerificationEmailEndpoint;
import nortadex.com.frame.model.rest.endpoint.SendContactsEndpoint;
import nortadex.com.frame.model.rest.endpoint.SendPostcardEndpoint;
import nortadex.com.frame.model.rest.endpoint.UpdateContactsEndpoint;
import nortadex.com.frame.model.rest.endpoint.campaign.MatchCampaignContactsEndpoint;
import nortadex.com.frame.model.rest.endpoint.campaign.ReadCampaignContactsEndpoint;
import nortadex.com.frame.model.rest.endpoint.campaign.ReadCampaignsEndpoint;
import nortadex.com.frame.model.rest.endpoint.campaign.SendCampaignPostcardEndpoint;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;
import nortadex.com.frame.model.rest.endpoint.decor.IdTokenRefreshableEndpoint;
import nortadex.com.frame.model.rest.endpoint.decor.NetworkStateAwareEndpoint;
import nortadex.com.frame.model.rest.endpoint.decor.ResponseCachingEndpoint;
import nortadex.com.frame.model.rest.response.AddressRequestResponse;
import nortadex.com.frame.model.rest.response.ContactChangeResponse;
import nortadex.com.frame.model.rest.response.PreauthResponse;
import nortadex.com.frame.model.rest.response.ResendVerificationEmailResponse;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

/**
 * The enum's only constant, Instance, is the object callers use; the shared state lives in static
 * fields rather than on the instance.
 */
public enum FrameRestApi implements IRestApi {
    Instance;

    public static final String TAG = FrameRestApi.class.getCanonicalName();

    // Caching endpoints are created lazily on first request
    private static final Map<CachingEndpoint, IEndpoint> CACHING_ENDPOINTS_MAP = new EnumMap<>(CachingEndpoint.class);

    // Empty payload for requests that send no entity
    private static final Optional<Object> FAKE_PAYLOAD = Optional.absent();

    /**
     * The client is looked up each time rather than stored, so a newly built endpoint gets
     * whatever client AuthManager holds at that moment. A stored caching chain keeps the client it
     * was built with until its map entry is reset or invalidated.
     */
    private static FrameClient getAwsGatewayClient() {
        return AuthManager.Instance.getAwsGatewayClient();
    }

    /**
     * Uses the shared Gson from FrameApplication for every reply in this class; Gson returns null
     * when given a null or JSON-null element, so callers downstream may receive null entities.
     */
    private static <T> T fromJsonObject(JsonElement json, Class<T> classOfT) {
        return FrameApplication.getGson().fromJson(json, classOfT);
    }

    /**
     * A request passes first through NetworkStateAwareEndpoint, then IdTokenRefreshableEndpoint,
     * then the concrete endpoint; each call to this helper builds a brand-new chain.
     */
    private static IEndpoint endpointWithoutCaching(final IEndpoint wrapped) {
        return new NetworkStateAwareEndpoint(new IdTokenRefreshableEndpoint(wrapped));
    }

    /**
     * Same order as endpointWithoutCaching, with ResponseCachingEndpoint placed innermost directly
     * around the concrete endpoint. The chain lives beyond one call only if the caller stores it,
     * as getContacts does with the map.
     */
    private static IEndpoint endpointWithCaching(final IEndpoint wrapped) {
        return new NetworkStateAwareEndpoint(new IdTokenRefreshableEndpoint(new ResponseCachingEndpoint(wrapped)));
    }

    /**
     * Reuses the chain stored under GetContacts, building and storing one only when the entry is
     * missing or null. Example: the first call finds nothing and stores chain A; the second call
     * reuses A; if A's reply parses to an empty or null list, the entry is set to null and the
     * third call builds chain B.
     */
    @Override
    public Observable<Contacts> getContacts() {
        IEndpoint endpoint = CACHING_ENDPOINTS_MAP.get(CachingEndpoint.GetContacts);
        if (endpoint == null) {
            endpoint = endpointWithCaching(new GetContactsEndpoint(getAwsGatewayClient()));
            CACHING_ENDPOINTS_MAP.put(CachingEndpoint.GetContacts, endpoint);
        }
        return endpoint.request(FAKE_PAYLOAD)
                .map(new Func1<JsonElement, Contacts>() {
                    @Override
                    public Contacts call(JsonElement json) {
                        final Contacts contacts = fromJsonObject(json, Contacts.class);
                        // Writing null instead of removing works because EnumMap accepts null
                        // values, and the null check above treats both the same way; an empty
                        // result therefore never keeps the chain that produced it.
                        if (CollectionUtils.isEmpty(contacts)) {
                            CACHING_ENDPOINTS_MAP.put(CachingEndpoint.GetContacts, null);
                        }
                        return contacts;
                    }
                });
    }

    /**
     * The reply body is discarded and each reply becomes a new empty ContactChangeResponse, so
     * subscribers learn only that the call emitted. This leaves the stored GetContacts chain in
     * place; invalidateCachingEndpoints is how it gets dropped.
     */
    @Override
    public Observable<ContactChangeResponse> sendContacts(Contacts contacts) {
        return endpointWithoutCaching(new SendContactsEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(contacts))
                .map(new Func1<JsonElement, ContactChangeResponse>() {
                    @Override
                    public ContactChangeResponse call(JsonElement json) {
                        return new ContactChangeResponse();
                    }
                });
    }

    /**
     * Not cached, so every call builds a new chain and reaches the endpoint;
     * checkIsUserProfileFulfilled depends on this for a current answer.
     */
    @Override
    public Observable<UserInfo> getUserInfo() {
        return endpointWithoutCaching(new GetUserInfoEndpoint(getAwsGatewayClient())).request(FAKE_PAYLOAD)
                .map(json -> fromJsonObject(json, UserInfo.class));
    }

    /**
     * A null submission is sent as an absent payload rather than failing here; the reply is parsed
     * as the created UserInfo.
     */
    @Override
    public Observable<UserInfo> createUser(UserInfoSubmission userInfoSubmission) {
        return endpointWithoutCaching(new CreateUserEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(userInfoSubmission))
                .map(new Func1<JsonElement, UserInfo>() {
                    @Override
                    public UserInfo call(JsonElement json) {
                        return fromJsonObject(json, UserInfo.class);
                    }
                });
    }

    /**
     * The reply is parsed as a MergeUserResponse; a null submission becomes an absent payload.
     */
    @Override
    public Observable<MergeUserResponse> mergeAuthUser(MergeUserSubmission mergeUserSubmission) {
        return endpointWithoutCaching(new MergeAuthUserEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(mergeUserSubmission))
                .map(new Func1<JsonElement, MergeUserResponse>() {
                    @Override
                    public MergeUserResponse call(JsonElement json) {
                        return fromJsonObject(json, MergeUserResponse.class);
                    }
                });
    }

    /**
     * Sends an absent Optional built from null in place of FAKE_PAYLOAD; the reply body is ignored
     * and a new empty ResendVerificationEmailResponse is emitted.
     */
    @Override
    public Observable<ResendVerificationEmailResponse> resendVerificationEmail() {
        return endpointWithoutCaching(new ResendVerificationEmailEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(null))
                .map(new Func1<JsonElement, ResendVerificationEmailResponse>() {
                    @Override
                    public ResendVerificationEmailResponse call(JsonElement jsonElement) {
                        return new ResendVerificationEmailResponse();
                    }
                });
    }

    /**
     * The reply body is ignored; each reply yields a new empty PreauthResponse, so only emission
     * or error carries information.
     */
    @Override
    public Observable<PreauthResponse> mergePreAuthUser(AuthKeySubmission authKeySubmission) {
        return endpointWithoutCaching(new MergePreauthUser(getAwsGatewayClient()))
                .request(Optional.fromNullable(authKeySubmission))
                .map(new Func1<JsonElement, PreauthResponse>() {
                    @Override
                    public PreauthResponse call(JsonElement jsonElement) {
                        return new PreauthResponse();
                    }
                });
    }

    /**
     * Emits null for every reply, which RxJava 1 permits, so subscribers can tell only that
     * registration answered, not what it returned.
     */
    @Override
    public Observable<String> registerDevice(GCMDeviceSubmission gcmDeviceSubmission) {

        return endpointWithoutCaching(new RegisterDeviceEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(gcmDeviceSubmission))
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                         return null;
                    }
                });
    }

    /**
     * Sends no payload and parses the reply as Offers.
     */
    @Override
    public Observable<Offers> getOfferData() {
        return endpointWithoutCaching(new GetOffersEndpoint(getAwsGatewayClient())).request(FAKE_PAYLOAD)
                .map(new Func1<JsonElement, Offers>() {
                    @Override
                    public Offers call(JsonElement json) {
                        return fromJsonObject(json, Offers.class);
                    }
                });
    }

    /**
     * The reply is parsed as the single created Contact.
     */
    @Override
    public Observable<Contact> createContact(ContactCreateSubmission submission) {
        return endpointWithoutCaching(new CreateContactEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(submission))
                .map(new Func1<JsonElement, Contact>() {
                    @Override
                    public Contact call(JsonElement json) {
                        return fromJsonObject(json, Contact.class);
                    }
                });
    }

    /**
     * The single contact is sent as a one-element Contacts list, the same shape sendContacts uses,
     * and the reply is read back as a list rather than one Contact.
     */
    @Override
    public Observable<Contacts> updateContact(Contact contact) {
        final Contacts contacts = new Contacts();
        contacts.add(contact);

        return endpointWithoutCaching(new UpdateContactsEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(contacts))
                .map(new Func1<JsonElement, Contacts>() {
                    @Override
                    public Contacts call(JsonElement json) {
                        return fromJsonObject(json, Contacts.class);
                    }
                });
    }

    /**
     * The reply body is discarded; deletion is reported only as a new empty ContactChangeResponse.
     */
    @Override
    public Observable<ContactChangeResponse> deleteContacts(Ids ids) {
        return endpointWithoutCaching(new DeleteContactEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(ids))
                .map(new Func1<JsonElement, ContactChangeResponse>() {
                    @Override
                    public ContactChangeResponse call(JsonElement json) {
                        return new ContactChangeResponse();
                    }
                });
    }

    /**
     * The partial address goes out as the payload and the reply is parsed as a NormalizedAddress.
     */
    @Override
    public Observable<NormalizedAddress> normalizeAddress(PartialAddress partialAddress) {
        return endpointWithoutCaching(new NormalizeAddressEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(partialAddress))
                .map(new Func1<JsonElement, NormalizedAddress>() {
                    @Override
                    public NormalizedAddress call(JsonElement json) {
                        return fromJsonObject(json, NormalizedAddress.class);
                    }
                });
    }

    /**
     * The strings are copied into a new Ids and sent with Optional.of, so the payload is always
     * present, even for an empty list. Example: ["a", "b"] becomes an Ids of two entries.
     */
    @Override
    public Observable<AddressRequestResponse> requestAddress(List<String> addressIds) {
        final Ids ids = new Ids();
        ids.addAll(addressIds);

        return endpointWithoutCaching(new RequestAddressEndpoint(getAwsGatewayClient()))
                .request(Optional.of(ids))
                .map(new Func1<JsonElement, AddressRequestResponse>() {
                    @Override
                    public AddressRequestResponse call(JsonElement json) {
                        return fromJsonObject(json, AddressRequestResponse.class);
                    }
                });
    }

    /**
     * Not cached, so each postcard submission builds and uses a new chain.
     */
    @Override
    public Observable<PostcardResponse> sendPostcard(PostcardSubmission postcardSubmission) {
        return endpointWithoutCaching(new SendPostcardEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(postcardSubmission))
                .map(new Func1<JsonElement, PostcardResponse>() {
                    @Override
                    public PostcardResponse call(JsonElement json) {
                        return fromJsonObject(json, PostcardResponse.class);
                    }
                });
    }

    /**
     * Sends no payload and parses the reply as Postcards.
     */
    @Override
    public Observable<Postcards> getSentPostcards() {
        return endpointWithoutCaching(new GetSentPostcards(getAwsGatewayClient())).request(FAKE_PAYLOAD)
                .map(new Func1<JsonElement, Postcards>() {
                    @Override
                    public Postcards call(JsonElement json) {
                        return fromJsonObject(json, Postcards.class);
                    }
                });
    }

    /**
     * Sends no payload and parses the reply as Notifications.
     */
    @Override
    public Observable<Notifications> getNotifications() {
        return endpointWithoutCaching(new GetNotificationsEndpoint(getAwsGatewayClient())).request(FAKE_PAYLOAD)
                .map(new Func1<JsonElement, Notifications>() {
                    @Override
                    public Notifications call(JsonElement json) {
                        return fromJsonObject(json, Notifications.class);
                    }
                });
    }

    /**
     * Emits true only when both the address and the first name are non-null; empty values still
     * count as filled. Example: an address with a null first name gives false. toSingle errors if
     * getUserInfo emits no item or more than one.
     */
    @Override
    public Single<Boolean> checkIsUserProfileFulfilled() {
        return getUserInfo()
                .toSingle()
                .map(userInfo ->
                        (userInfo.getAddress() != null)
                                && (userInfo.getFirstName() != null)
                );
    }

    /**
     * Removing a key means the next getContacts builds a new chain with the current client; an
     * empty set changes nothing, and keys with no entry are ignored by remove.
     */
    @Override
    public void invalidateCachingEndpoints(Set<CachingEndpoint> uncachedEndpoints) {
        IterableUtils.forEach(uncachedEndpoints, new Closure<CachingEndpoint>() {
            @Override
            public void execute(CachingEndpoint input) {
                CACHING_ENDPOINTS_MAP.remove(input);
            }
        });
    }

    /**
     * The server reply is ignored, and the Single emits the promo code that was passed in, so
     * success is signalled by that emission and failure by an error. The submission is always
     * non-null, so the payload is always present.
     */
    @Override
    public Single<String> redeemPromoCode(String promoCode) {
        return endpointWithoutCaching(new RedeemPromoCodeEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(new PromoCodeSubmission(promoCode)))
                .toSingle()
                .map(s -> promoCode);
    }

    /**
     * Builds a caching chain but does not store it, so each call starts with a new
     * ResponseCachingEndpoint.
     */
    @Override
    public Single<CampaignContact> checkIfUserIsInCampaign(CampaignParticipantValidationSubmission validationSubmission) {
        return endpointWithCaching(new CampaignParticipantValidationEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(validationSubmission))
                .toSingle()
                .map(json -> fromJsonObject(json, CampaignContact.class));
    }

    /**
     * Like checkIfUserIsInCampaign, uses a caching chain that is not kept, then parses the reply
     * as CampaignContactsResponse.
     */
    @Override
    public Single<CampaignContactsResponse> getCampaignContacts(CampaignContactsRequest campaignContactsRequest) {
        return endpointWithCaching(new ReadCampaignContactsEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(campaignContactsRequest))
                .toSingle()
                .map(json -> fromJsonObject(json, CampaignContactsResponse.class));
    }

    /**
     * The reply is parsed as Contacts, the same type getContacts returns, through an unstored
     * caching chain.
     */
    @Override
    public Single<Contacts> matchCampaignContacts(MatchCampaignContactsRequest matchCampaignContactsRequest) {
        return endpointWithCaching(new MatchCampaignContactsEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(matchCampaignContactsRequest))
                .toSingle()
                .map(json -> fromJsonObject(json, Contacts.class));
    }

    /**
     * Not cached; the reply uses the same PostcardResponse type as sendPostcard.
     */
    @Override
    public Single<PostcardResponse> sendCampaignPostcard(CampaignPostcardSubmission campaignPostcard) {
        return endpointWithoutCaching(new SendCampaignPostcardEndpoint(getAwsGatewayClient()))
                .request(Optional.fromNullable(campaignPostcard))
                .toSingle()
                .map(json -> fromJsonObject(json, PostcardResponse.class));
    }

    /**
     * Builds a caching chain that is not kept in the map, so each call starts with a fresh chain.
     */
    @Override
    public Observable<ArrayList<Campaign>> getCampaigns() {
        return endpointWithCaching(new ReadCampaignsEndpoint(getAwsGatewayClient()))
                .request(FAKE_PAYLOAD)
                .map(new Func1<JsonElement, ArrayList<Campaign>>() {
                    @Override
                    public ArrayList<Campaign> call(JsonElement jsonElement) {
                        // The TypeToken keeps the generic List<Campaign> type at runtime so that
                        // Gson builds Campaign objects for the items instead of generic maps.
                        final Type campaignListType = new TypeToken<List<Campaign>>() {}.getType();
                        final List<Campaign> campaigns = FrameApplication.getGson().fromJson(jsonElement, campaignListType);
                        // Gson creates an ArrayList for a List target by default, which this cast
                        // relies on; a JSON null reply yields null here.
                        return (ArrayList<Campaign>) campaigns;
                    }
                });
    }
}
