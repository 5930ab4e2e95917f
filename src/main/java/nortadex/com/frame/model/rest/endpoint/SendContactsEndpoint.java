/*
 * Uploads a set of contacts to the service and returns its JSON reply. request converts the
 * payload to Contacts. If present, an Observable posts them through contactsPost on the io
 * scheduler, emits the reply and completes. If absent, it fails with a FrameApiException carrying
 * NotValidRequestPayload.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class SendContactsEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public SendContactsEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final Optional<Contacts> contactsOpt = payload.toType(Contacts.class);

    if (contactsOpt.isPresent()) {
      return Observable.create(new Observable.OnSubscribe<JsonElement>() {
        @Override
        public void call(Subscriber<? super JsonElement> subscriber) {
          // This is deferred until subscription, and each subscription posts the contacts again.
          subscriber.onNext(frameClient.contactsPost(contactsOpt.get()));
          subscriber.onCompleted();
        }
      })
          .subscribeOn(Schedulers.io());
    }

    // This is reached only when toType gave an absent Optional, and the client is never called.
    return Observable
        .error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
  }
}
