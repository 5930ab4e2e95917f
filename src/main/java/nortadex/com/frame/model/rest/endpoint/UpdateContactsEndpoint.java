/*
 * Sends changed contacts to the service through contactsUpdatePost and returns the JSON reply. It
 * reads the payload as Contacts, the same way SendContactsEndpoint does, and differs only in the
 * client method it calls. An absent value ends in a NotValidRequestPayload error.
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

public final class UpdateContactsEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public UpdateContactsEndpoint(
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
          // This runs lazily on the io scheduler, and each subscriber triggers its own update.
          subscriber.onNext(frameClient.contactsUpdatePost(contactsOpt.get()));
          subscriber.onCompleted();
        }
      })
          .subscribeOn(Schedulers.io());
    }

    // This error is emitted on the caller's thread, with no network call.
    return Observable
        .error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
  }
}
