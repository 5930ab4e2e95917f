/*
 * Asks the service for contacts' addresses for a set of ids and returns the JSON reply. request
 * converts the payload to Ids. A present value yields an Observable that calls
 * contactsAddressRequestPost on the io scheduler, emits its result once and completes. An absent
 * one yields an error carrying NotValidRequestPayload.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.Ids;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class RequestAddressEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public RequestAddressEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final Optional<Ids> idsOpt = payload.toType(Ids.class);

    if (idsOpt.isPresent()) {
      return Observable.create(
          new Observable.OnSubscribe<JsonElement>() {
            @Override
            public void call(Subscriber<? super JsonElement> subscriber) {
              // This runs once per subscription on an io thread, so two subscribers mean two
              // requests.
              subscriber.onNext(frameClient.contactsAddressRequestPost(idsOpt.get()));
              subscriber.onCompleted();
            }
          })
          .subscribeOn(Schedulers.io());
    }

    return Observable
        .error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
  }
}
