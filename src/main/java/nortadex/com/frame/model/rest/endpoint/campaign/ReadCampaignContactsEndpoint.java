/*
 * Fetches the contacts of one campaign, filtered by the fields of a CampaignContactsRequest, and
 * returns the JSON reply. request rejects an absent payload, and also an empty campaign id, with
 * NotValidRequestPayload before any network call. Otherwise it calls getCampaignContacts on the io
 * scheduler through a Single.
 */
package nortadex.com.frame.model.rest.endpoint.campaign;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.CampaignContactsRequest;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class ReadCampaignContactsEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public ReadCampaignContactsEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final CampaignContactsRequest requestData =
        payload.toType(CampaignContactsRequest.class).orNull();

    if (requestData == null) {
      return Single
          .<JsonElement>error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload))
          .toObservable();
    }

    // A request without a campaign id is rejected here rather than sent; the other four fields are
    // passed on unchecked.
    if (requestData.getCampaignId().isEmpty()) {
      return Single
          .<JsonElement>error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload))
          .toObservable();
    }

    return Single
        .fromCallable(() -> frameClient.getCampaignContacts(
            requestData.getCampaignId(),
            requestData.getFirstName(),
            requestData.getLastName(),
            requestData.getZipCode(),
            requestData.getPromoCode()
        ))
        .toObservable()
        .subscribeOn(Schedulers.io());
  }
}
