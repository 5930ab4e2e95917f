/*
 * Fetches the list of campaigns from the service and returns the JSON reply as a one-element
 * Observable run on the io scheduler.
 */
package nortadex.com.frame.model.rest.endpoint.campaign;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class ReadCampaignsEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public ReadCampaignsEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    // The payload is ignored, so there is no invalid-payload path, and any exception from
    // readCampaigns reaches subscribers through onError.
    return Single
        .fromCallable(() -> frameClient.readCampaigns())
        .toObservable()
        .subscribeOn(Schedulers.io());
  }
}
