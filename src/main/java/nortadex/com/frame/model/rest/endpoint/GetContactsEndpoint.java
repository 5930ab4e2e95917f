/*
 * Fetches the contacts through FrameClient and emits the JSON reply once. The params argument is
 * not read.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public final class GetContactsEndpoint implements IEndpoint {

  private final FrameClient frameClient;

  public GetContactsEndpoint(FrameClient frameClient) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> params) {
    // The Single delays contactsGet until subscription and runs it on the io scheduler. A thrown
    // exception arrives as onError, and each subscriber triggers a new fetch.
    return Single
        .fromCallable(frameClient::contactsGet)
        .subscribeOn(Schedulers.io())
        .toObservable();
  }
}
