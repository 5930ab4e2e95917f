/*
 * Decorates an endpoint with a connectivity check made when request is called. With no network it
 * returns a NoInternetConnection error without calling the wrapped endpoint, and otherwise it
 * delegates unchanged.
 */
package nortadex.com.frame.model.rest.endpoint.decor;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.ConnectivityProvider;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;

import rx.Observable;

public final class NetworkStateAwareEndpoint implements IEndpoint {
    private final IEndpoint origin;

    public NetworkStateAwareEndpoint(final IEndpoint origin) {
        this.origin = origin;
    }

    @Override
  public Observable<JsonElement> request(final Optional<?> optional) {
    if (ConnectivityProvider.isNetworkInaccessible()) {
      return Observable.error(new FrameApiException(FrameApiException.ErrorCode.NoInternetConnection));
    }

    return origin.request(optional);
  }
}
