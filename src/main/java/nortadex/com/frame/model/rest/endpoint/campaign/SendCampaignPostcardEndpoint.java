/*
 * Submits a campaign postcard through campaignCardPost and returns the service's JSON reply.
 * request converts the payload to a CampaignPostcardSubmission. A present value yields a Single
 * that runs the call on the io scheduler and is then turned into an Observable. An absent one
 * yields a NotValidRequestPayload error.
 */
package nortadex.com.frame.model.rest.endpoint.campaign;

import com.google.gson.JsonElement;

import java.util.concurrent.Callable;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.CampaignPostcardSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public final class SendCampaignPostcardEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public SendCampaignPostcardEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final Optional<CampaignPostcardSubmission> postcardOpt =
        payload.toType(CampaignPostcardSubmission.class);

    if (postcardOpt.isPresent()) {
      return Single
          .fromCallable(new Callable<JsonElement>() {
            @Override
            public JsonElement call() throws Exception {
              return frameClient.campaignCardPost(postcardOpt.get());
            }
          })
          .subscribeOn(Schedulers.io())
          .toObservable();
    }

    // The explicit JsonElement type argument lets the error Single match the declared return type.
    return Single
        .<JsonElement>error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload))
        .toObservable();
  }
}
