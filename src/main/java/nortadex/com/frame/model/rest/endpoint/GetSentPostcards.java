/*
 * Fetches sent postcards through FrameClient's cardsGet and emits the JSON reply. The params
 * argument is not read, so every call makes the same request.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class GetSentPostcards implements IEndpoint {

  private final FrameClient mFrameClient;

  public GetSentPostcards(FrameClient frameClient) {
    mFrameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> params) {
    // Each subscription runs cardsGet once on the io scheduler, emits its reply and then
    // completes. No work happens before that.
    return Observable.create(new Observable.OnSubscribe<JsonElement>() {
      @Override
      public void call(Subscriber<? super JsonElement> subscriber) {
        subscriber.onNext(mFrameClient.cardsGet());
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.io());
  }
}
