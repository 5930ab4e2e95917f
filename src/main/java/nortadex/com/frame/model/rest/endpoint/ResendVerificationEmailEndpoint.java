/*
 * Asks the service to resend the verification email and returns its JSON reply as a one-element
 * Observable run on the io scheduler. The payload is never read, so this endpoint has no
 * invalid-payload error path.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class ResendVerificationEmailEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public ResendVerificationEmailEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    return Observable
        .create(new Observable.OnSubscribe<JsonElement>() {
          @Override
          public void call(Subscriber<? super JsonElement> subscriber) {
            // The call takes no arguments; it is made only when something subscribes, and again
            // for each further subscriber.
            subscriber.onNext(frameClient.userResendVerificationEmailPost());
            subscriber.onCompleted();
          }
        })
        .subscribeOn(Schedulers.io());
  }
}
