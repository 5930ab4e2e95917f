/*
 * Posts a contact creation submission through FrameClient and emits the JSON reply it returns. The
 * client call runs on the io scheduler once someone subscribes.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.ContactCreateSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class CreateContactEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  public CreateContactEndpoint(FrameClient frameClient) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> params) {
    final Optional<ContactCreateSubmission> contactSubmissionOpt = params.toType(ContactCreateSubmission.class);

    // A request is made only for a present submission. Otherwise the caller gets an Observable
    // that fails with NotValidRequestPayload and does no client call.
    if (contactSubmissionOpt.isPresent()) {
      return Observable.create(new Observable.OnSubscribe<JsonElement>() {
        @Override
        public void call(Subscriber<? super JsonElement> subscriber) {
          // Runs once per subscription, not when request() returns. It emits exactly one reply and
          // then completes, on an io thread.
          subscriber.onNext(frameClient.contactsCreatePost(contactSubmissionOpt.get()));
          subscriber.onCompleted();
        }
      }).subscribeOn(Schedulers.io());
    } else {
      return Observable.error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload));
    }
  }
}
