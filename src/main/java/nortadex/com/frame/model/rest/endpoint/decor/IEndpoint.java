/*
 * Common contract for endpoints: an optional payload goes in, and an Observable of JSON comes out.
 */
package nortadex.com.frame.model.rest.endpoint.decor;

import com.google.gson.JsonElement;

import nortadex.com.frame.model.functional.guava.Optional;

import rx.Observable;

public interface IEndpoint {
  Observable<JsonElement> request(final Optional<?> payload);
}
