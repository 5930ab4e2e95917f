/*
 * Decorates an endpoint with one in-memory response shared by every payload. A request emits the
 * stored response if it is non-null. Otherwise it emits the first non-null network response, which
 * is then stored for later requests.
 */
package nortadex.com.frame.model.rest.endpoint.decor;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/* 1) check if memory cache is available
* 2) request from the REST API
 */
public final class ResponseCachingEndpoint implements IEndpoint {
    private final IEndpoint origin;

    private JsonElement cachedResponse;

    public ResponseCachingEndpoint(final IEndpoint origin) {
        this.origin = origin;
    }

    @Override
    public Observable<JsonElement> request(final Optional<?> optional) {
        // Both sources are built here, so the cached value is read and origin.request is called on
        // every request. The network Observable is subscribed only when the cache yields null, and
        // if nothing non-null arrives, first signals NoSuchElementException.
        return Observable
                .concat(inMemoryCache(), networkRequest(optional))
                .first(new Func1<JsonElement, Boolean>() {
                    @Override
                    public Boolean call(final JsonElement object) {
                        return object != null;
                    }
                });
    }

    private Observable<JsonElement> inMemoryCache() {
        return Observable.just(cachedResponse);
    }

    private Observable<JsonElement> networkRequest(final Optional<?> optional) {
        return origin.request(optional)
                .doOnNext(new Action1<JsonElement>() {
                    @Override
                    public void call(final JsonElement response) {
                        cachedResponse = response;
                    }
                });
    }
}
