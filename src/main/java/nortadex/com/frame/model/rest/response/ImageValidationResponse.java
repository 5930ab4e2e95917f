/*
 * Response type with no members, so it holds no data.
 */
package nortadex.com.frame.model.rest.response;

public class ImageValidationResponse {
}
