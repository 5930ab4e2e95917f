package nortadex.com.frame.model.rest.aws.entity;

/**
 * Body for POST /auth/merge_user. No fields declared.
 */
public class MergeUserSubmission {
}
