/*
 * Fetches the current user's info through FrameClient and emits the JSON reply. The params
 * argument is not read.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class GetUserInfoEndpoint implements IEndpoint {

  private final FrameClient frameClient;

  public GetUserInfoEndpoint(FrameClient frameClient) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> params) {
    // fromCallable delays userGet until subscription and runs it on the io scheduler. An exception
    // becomes onError, and each subscriber triggers a new call.
    return Observable
        .fromCallable(frameClient::userGet)
        .subscribeOn(Schedulers.io());
  }

}
