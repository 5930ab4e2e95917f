/*
 * Redeems a promo code with the service and returns its JSON reply as an Observable. request
 * converts the payload to a PromoCodeSubmission. If one is present, the call is wrapped in a
 * Single that runs on the io scheduler; if not, the caller gets a FrameApiException with
 * NotValidRequestPayload instead.
 */
package nortadex.com.frame.model.rest.endpoint;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;
import nortadex.com.frame.model.rest.aws.entity.PromoCodeSubmission;
import nortadex.com.frame.model.rest.endpoint.decor.IEndpoint;

import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class RedeemPromoCodeEndpoint implements IEndpoint {
  private final FrameClient frameClient;

  /**
   * Constructor.
   *
   * @param frameClient AWS service client
   */
  public RedeemPromoCodeEndpoint(
      FrameClient frameClient
  ) {
    this.frameClient = frameClient;
  }

  @Override
  public Observable<JsonElement> request(Optional<?> payload) {
    final Optional<PromoCodeSubmission> promoCodeOpt =
        payload.toType(PromoCodeSubmission.class);

    if (promoCodeOpt.isPresent()) {
      // fromCallable sends any exception from redeemPromoCode to onError, and toObservable makes
      // the Single match the IEndpoint return type.
      return Single
          .fromCallable(() -> frameClient.redeemPromoCode(promoCodeOpt.get()))
          .subscribeOn(Schedulers.io())
          .toObservable();
    }

    return Single
        .<JsonElement>error(new FrameApiException(FrameApiException.ErrorCode.NotValidRequestPayload))
        .toObservable();
  }
}
