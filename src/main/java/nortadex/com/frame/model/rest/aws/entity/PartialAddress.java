package nortadex.com.frame.model.rest.aws.entity;

/**
 * Address sent for normalization. Its parts are those of AddressCreateSubmission.
 */
public class PartialAddress extends AddressCreateSubmission {
}
