package nortadex.com.frame.model.rest.aws.entity;

/**
 * Body for POST /user/preauth. No fields declared.
 */
public class AuthKeySubmission {
}
