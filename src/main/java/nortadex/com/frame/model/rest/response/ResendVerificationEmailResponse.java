/*
 * Response type with no members, so it carries no data.
 */
package nortadex.com.frame.model.rest.response;

public class ResendVerificationEmailResponse {
}
