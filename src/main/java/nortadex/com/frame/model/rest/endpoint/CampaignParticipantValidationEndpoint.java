/*
 * Sends a campaign participant validation submission through FrameClient and emits the JSON reply
 * as a single item. Work starts only when a subscriber arrives.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.CampaignParticipantValidationSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class CampaignParticipantValidationEndpoint implements IEndpoint {

  private final FrameClient frameClient;

  public CampaignParticipantValidationEndpoint(FrameClient frameClient) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> params) {
    Optional<CampaignParticipantValidationSubmission> validationSubmissionOpt = params.toType(CampaignParticipantValidationSubmission.class);
    // When toType gives no submission, the returned Observable fails with NotValidRequestPayload
    // on subscription. Nothing is scheduled and the client is never called.
    if (!validationSubmissionOpt.isPresent()) {
      return Single.<JsonElement>error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload)).toObservable();
    }

    // fromCallable delays the client call until subscription and repeats it for each subscriber.
    // It turns a thrown exception into onError, and subscribeOn moves the call onto the io
    // scheduler.
    return Single.fromCallable(() -> frameClient.verifyCampaignParticipant(validationSubmissionOpt.get()))
                 .toObservable()
                 .subscribeOn(Schedulers.io());
  }
}
