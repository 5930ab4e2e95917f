/*
 * Response type with no fields or methods, so it carries no data.
 */
package nortadex.com.frame.model.rest.response;

public class ContactChangeResponse {
}
