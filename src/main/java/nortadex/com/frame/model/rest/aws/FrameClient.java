/*
 * Declares the HTTP operations of a postcard-mailing backend as an annotated interface that the
 * API Gateway mobile connector turns into a runtime proxy. Each call becomes a request to the
 * service endpoint plus the operation path. A single unannotated argument is sent as the JSON
 * body, and @Parameter arguments go into the path or the query string. Most methods return the
 * response as an untyped JsonElement, which callers then map onto the entity classes. Campaign
 * participant lookup comes in two shapes: a GET with path and query values, and a POST carrying
 * the same fields in a body object.
 */
package nortadex.com.frame.model.rest.aws;

import com.amazonaws.mobileconnectors.apigateway.ApiRequest;
import com.amazonaws.mobileconnectors.apigateway.ApiResponse;
import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.google.gson.JsonElement;

import nortadex.com.frame.model.rest.aws.entity.AuthKeySubmission;
import nortadex.com.frame.model.rest.aws.entity.CampaignParticipantValidationSubmission;
import nortadex.com.frame.model.rest.aws.entity.CampaignPostcardSubmission;
import nortadex.com.frame.model.rest.aws.entity.ContactCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.GCMDeviceSubmission;
import nortadex.com.frame.model.rest.aws.entity.Ids;
import nortadex.com.frame.model.rest.aws.entity.ImageInfo;
import nortadex.com.frame.model.rest.aws.entity.MatchCampaignContactsRequest;
import nortadex.com.frame.model.rest.aws.entity.MergeUserSubmission;
import nortadex.com.frame.model.rest.aws.entity.PartialAddress;
import nortadex.com.frame.model.rest.aws.entity.PostcardSubmission;
import nortadex.com.frame.model.rest.aws.entity.PromoCodeSubmission;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;

@Service(endpoint = "https://api.mailer.example/prod/api")
public interface FrameClient {
    /*
     * GET /cards
     */
    @Operation(method = "GET", path = "/cards")
    JsonElement cardsGet();

    /*
     * POST /auth/card
     */
    @Operation(method = "POST", path = "/auth/card")
    JsonElement authCardPost(PostcardSubmission body);

    /*
     * POST /auth/merge_user
     */
    @Operation(method = "POST", path = "/auth/merge_user")
    JsonElement authMergeUserPost(MergeUserSubmission body);

    /*
     * POST /campaign/card/
     */
    @Operation(method = "POST", path = "/campaign/card/")
    JsonElement campaignCardPost(CampaignPostcardSubmission body);

    /*
     * GET /campaigns/
     */
    @Operation(path = "/campaigns/")
    JsonElement readCampaigns();

    /*
     * GET /campaign-individuals/{campaignId}?first_name=&last_name=&zip=&access_code=
     */
    @Operation(path = "/campaign-individuals/{campaignId}")
    JsonElement getCampaignContacts(
            @Parameter(
                    location = "path",
                    name = "campaignId") String campaignId,
            @Parameter(
                    location = "query",
                    name = "first_name") String first_name,
            @Parameter(
                    location = "query",
                    name = "last_name") String last_name,
            @Parameter(
                    location = "query",
                    name = "zip") String zip,
            @Parameter(
                    location = "query",
                    name = "access_code") String access_code);

    /*
    * POST /campaign/find-individual
    */
    @Operation(method = "POST", path = "/campaign/find-individual")
    JsonElement verifyCampaignParticipant(CampaignParticipantValidationSubmission body);

    /*
     * POST /contacts/address_request
     */
    @Operation(method = "POST", path = "/contacts/address_request")
    JsonElement contactsAddressRequestPost(Ids body);

    /*
     * POST /contacts/create
     */
    @Operation(method = "POST", path = "/contacts/create")
    JsonElement contactsCreatePost(ContactCreateSubmission body);

    /*
     * POST /contacts/delete
     */
    @Operation(method = "POST", path = "/contacts/delete")
    JsonElement contactsDeletePost(Ids body);

    /*
     * GET /contacts
     */
    @Operation(method = "GET", path = "/contacts")
    JsonElement contactsGet();

    /*
     * POST /contacts/merge
     */
    @Operation(method = "POST", path = "/contacts/merge")
    void contactsMergePost(Contacts body);

    /*
     * POST /contacts
     */
    @Operation(method = "POST", path = "/contacts")
    JsonElement contactsPost(Contacts body);

    /*
     * POST /contacts/update
     */
    @Operation(method = "POST", path = "/contacts/update")
    JsonElement contactsUpdatePost(Contacts body);

    /*
     * POST /image/validation
     */
    @Operation(method = "POST", path = "/image/validation")
    JsonElement imageValidationPost(ImageInfo body);

    /*
     * POST /contacts/match
     */
    @Operation(method = "POST", path = "/contacts/match")
    JsonElement matchCampaignContacts(MatchCampaignContactsRequest body);

    /*
     * GET /notifications
     */
    @Operation(method = "GET", path = "/notifications")
    JsonElement notificationsGet();

    /*
     * POST /offers/completed
     */
    @Operation(method = "POST", path = "/offers/completed")
    void offersCompletedPost(Ids body);

    /*
     * GET /offers
     */
    @Operation(method = "GET", path = "/offers")
    JsonElement offersGet();

    /*
     * POST /register-device/gcm
     */
    @Operation(method = "POST", path = "/register-device/gcm")
    JsonElement registerDeviceGcmPost(GCMDeviceSubmission body);

    /*
     * GET /user
     */
    @Operation(path = "/user")
    JsonElement userGet();

    /*
     * POST /user
     */
    @Operation(method = "POST", path = "/user")
    JsonElement userPost(UserInfoSubmission body);

    /*
     * POST /user/preauth
     */
    @Operation(method = "POST", path = "/user/preauth")
    JsonElement userPreauthPost(AuthKeySubmission body);

    /*
     * POST /user/resend_verification_email
     */
    @Operation(method = "POST", path = "/user/resend_verification_email")
    JsonElement userResendVerificationEmailPost();

    /*
     * POST /promo_code/redeem
     */
    @Operation(method = "POST", path = "/promo_code/redeem")
    JsonElement redeemPromoCode(PromoCodeSubmission body);

    /*
     * POST /address/normalize
     */
    @Operation(method = "POST", path = "/address/normalize")
    JsonElement addressNormalizePost(PartialAddress body);

    /**
     * Generic entry point on the connector's proxy for requests that none of the typed methods
     * describe. The caller builds the ApiRequest itself, with method, path, headers and body, and
     * gets back the raw ApiResponse with its status and content stream. Decoding the body and
     * handling error statuses therefore fall to the caller, instead of the JsonElement conversion
     * the other methods get.
     */
    public ApiResponse execute(ApiRequest req);
}
