/*
 * Declares no fields or methods, so instances carry no data.
 */
package nortadex.com.frame.model.rest.response;

public class UserChangeResponse {
}
