/*
 * Declares no fields or methods, so instances hold no data.
 */
package nortadex.com.frame.model.rest.response;

public class MergeResponse {
}
