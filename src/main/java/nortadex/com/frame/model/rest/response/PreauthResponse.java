/*
 * Declares no fields or methods, so it holds no data.
 */
package nortadex.com.frame.model.rest.response;

public class PreauthResponse {
}
