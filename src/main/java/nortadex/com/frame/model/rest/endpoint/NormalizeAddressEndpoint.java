/*
 * Sends a partial address to the service for normalisation and returns the raw JSON reply as a
 * one-element Observable. request converts the payload with toType. A present value leads to a
 * deferred POST on the io scheduler, and an absent one to an immediate error. Every request uses
 * the frameClient given to the constructor.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.PartialAddress;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class NormalizeAddressEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public NormalizeAddressEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final Optional<PartialAddress> addressOpt = payload.toType(PartialAddress.class);

    if (addressOpt.isPresent()) {
      return Observable.create(
          new Observable.OnSubscribe<JsonElement>() {
            @Override
            public void call(Subscriber<? super JsonElement> subscriber) {
              // This runs only when something subscribes, on an io thread, and each new
              // subscription repeats the POST.
              subscriber.onNext(frameClient.addressNormalizePost(addressOpt.get()));
              subscriber.onCompleted();
            }
          })
          .subscribeOn(Schedulers.io());
    }

    // This error is delivered at once on the subscribing thread, and the client is never called.
    return Observable
        .error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
  }
}
