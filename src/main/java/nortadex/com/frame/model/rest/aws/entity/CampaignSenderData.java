/*
 * Immutable snapshot of the sender's identity used by the campaign flows, and every getter turns a
 * null value into an empty string. It can be built from a UserInfo or from explicit values. It can
 * report whether name and zip are all filled in, and it can produce a UserInfoSubmission carrying
 * the current ID token.
 */
package nortadex.com.frame.model.rest.aws.entity;

import nortadex.com.frame.model.auth.AuthManager;

import org.apache.commons.lang3.StringUtils;

public class CampaignSenderData {
    private final String firstName;
    private final String lastName;
    private final String zipCode;
    private final String promoCode;
    private final String addressUuid;

    /**
     * Takes only the names and zip from the user info. Promo code and address uuid stay null, so
     * their getters give empty strings and hasFullData depends only on the three copied values. A
     * null userInfo throws NullPointerException.
     */
    public static CampaignSenderData fromUserInfo(UserInfo userInfo) {
        return new CampaignSenderData(
                userInfo.getFirstName(),
                userInfo.getLastName(),
                userInfo.getZipCode(),
                null,
                null
        );
    }

    public CampaignSenderData(String firstName, String lastName, String zipCode, String promoCode, String addressUuid) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.zipCode = zipCode;
        this.promoCode = promoCode;
        this.addressUuid = addressUuid;
    }

    public String getFirstName() {
        return StringUtils.defaultString(firstName);
    }

    public String getLastName() {
        return StringUtils.defaultString(lastName);
    }

    public String getZipCode() {
        return StringUtils.defaultString(zipCode);
    }

    /**
     * Requires first name, last name and zip each to be non-blank after defaulting. With first
     * "Ann", last " " and zip "12345", the blank last name makes the result false. Promo code and
     * address id play no part.
     */
    public boolean hasFullData() {
        return StringUtils.isNoneBlank(getFirstName())
                && StringUtils.isNoneBlank(getLastName())
                && StringUtils.isNoneBlank(getZipCode());
    }

    public String getPromoCode() {
        return StringUtils.defaultString(promoCode);
    }

    public String getAddressId() {
        return StringUtils.defaultString(addressUuid);
    }

    /**
     * Reads the ID token from the AuthManager singleton at call time and passes null when none is
     * present. Promotion notifications are always turned off. The address holds only the zip, and
     * neither promo code nor address uuid is carried over.
     */
    public UserInfoSubmission toUserInfoSubmission() {
        UserInfoSubmission submission = new UserInfoSubmission();
        submission.setAuth0Jwt(AuthManager.Instance.getIdToken().orNull());
        submission.setFirstName(getFirstName());
        submission.setLastName(getLastName());
        submission.setPromotionNotifications(false);

        AddressCreateSubmission address = new AddressCreateSubmission();
        address.setZip(getZipCode());
        submission.setAddress(address);
        return submission;
    }

    /**
     * Prints addressUuid from the raw field, so a missing one shows as null. The other values go
     * through the defaulting getters and show as empty quotes.
     */
    @Override
    public String toString() {
        return "CampaignSenderData{" +
                "addressUuid=" + addressUuid +
                ", firstName='" + getFirstName() + '\'' +
                ", lastName='" + getLastName() + '\'' +
                ", zipCode='" + getZipCode() + '\'' +
                ", promoCode='" + getPromoCode() + '\'' +
                '}';
    }
}
