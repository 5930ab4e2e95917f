/*
 * Sends a campaign contact match request to the service and returns its JSON reply. request turns
 * the payload into a MatchCampaignContactsRequest, using orNull so that an absent value becomes a
 * null check. It then either fails with NotValidRequestPayload or wraps matchCampaignContacts in a
 * Single run on the io scheduler.
 */
package nortadex.com.frame.model.rest.endpoint.campaign;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.MatchCampaignContactsRequest;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class MatchCampaignContactsEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public MatchCampaignContactsEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final MatchCampaignContactsRequest requestData = payload
        .toType(MatchCampaignContactsRequest.class)
        .orNull();

    if (requestData == null) {
      return Single
          .<JsonElement>error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload))
          .toObservable();
    }

    // subscribeOn placed after toObservable still moves the callable onto an io thread, and
    // fromCallable turns a thrown exception into onError.
    return Single
        .fromCallable(() -> frameClient.matchCampaignContacts(requestData))
        .toObservable()
        .subscribeOn(Schedulers.io());
  }
}
