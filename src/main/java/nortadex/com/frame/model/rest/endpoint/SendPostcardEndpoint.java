/*
 * Submits a postcard to the service through authCardPost and returns the JSON reply. request
 * converts the payload to a PostcardSubmission. A present value gives a deferred Observable on the
 * io scheduler that emits one element and completes. An absent value gives an immediate error with
 * NotValidRequestPayload.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.PostcardSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class SendPostcardEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public SendPostcardEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final Optional<PostcardSubmission> postcardOpt =
        payload.toType(PostcardSubmission.class);

    if (postcardOpt.isPresent()) {
      return Observable.create(
          new Observable.OnSubscribe<JsonElement>() {
            @Override
            public void call(Subscriber<? super JsonElement> subscriber) {
              // The POST happens on an io thread only once something subscribes, and it repeats
              // for every extra subscriber.
              subscriber.onNext(frameClient.authCardPost(postcardOpt.get()));
              subscriber.onCompleted();
            }
          })
          .subscribeOn(Schedulers.io());
    }

    return Observable
        .error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
  }
}
