package nortadex.com.frame.model.rest.aws.entity;

/**
 * Response of POST /auth/merge_user. No fields declared; Gson ignores all keys.
 */
public class MergeUserResponse {
}
