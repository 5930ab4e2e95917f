/*
 * Maps a request id and a URL from JSON, each exposed as an Optional that is absent when the field
 * is null.
 */
package nortadex.com.frame.model.rest.response;

import com.google.gson.annotations.SerializedName;

import nortadex.com.frame.model.functional.guava.Optional;

public final class AddressRequestResponse {
  @SerializedName("request_id") private String requestId;
  @SerializedName("url") private String requestUrl;

  public Optional<String> getRequestId () { return Optional.fromNullable(requestId); }
  public Optional<String> getRequestUrl () { return Optional.fromNullable(requestUrl); }
}
