/*
 * Registers a device's push submission with the service and returns the JSON reply. request
 * converts the payload to a GCMDeviceSubmission. When one is present, it builds a deferred
 * Observable that calls registerDeviceGcmPost on the io scheduler, emits that one element and
 * completes; otherwise it returns an error Observable with NotValidRequestPayload.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.GCMDeviceSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RegisterDeviceEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public RegisterDeviceEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final Optional<GCMDeviceSubmission> deviceSubmissionOptional =
        payload.toType(GCMDeviceSubmission.class);

    if (deviceSubmissionOptional.isPresent()) {
      return Observable.create(new Observable.OnSubscribe<JsonElement>() {
        @Override
        public void call(Subscriber<? super JsonElement> subscriber) {
          // Nothing is sent until subscription, and every subscriber triggers its own registration
          // POST.
          subscriber.onNext(frameClient.registerDeviceGcmPost(deviceSubmissionOptional.get()));
          subscriber.onCompleted();
        }
      })
          .subscribeOn(Schedulers.io());
    }

    // This error is delivered at once on the subscribing thread, without touching the client.
    return Observable
        .error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
  }
}
