package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Profile of the signed-in user. credits and email_verified are boxed; callers unbox them.
 */
public class UserInfo {

  @SerializedName("first_name")
  private String firstName = null;

  @SerializedName("last_name")
  private String lastName = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("email_verified")
  private Boolean emailVerified = null;

  @SerializedName("credits")
  private Integer credits = null;

  @SerializedName("referral_promocode")
  private String referralPromocode = null;

  @SerializedName("address")
  private Address address = null;

  /**
   * @return firstName
   **/
  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * @return lastName
   **/
  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * @return email
   **/
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * @return emailVerified
   **/
  public Boolean getEmailVerified() {
    return emailVerified;
  }

  public void setEmailVerified(Boolean emailVerified) {
    this.emailVerified = emailVerified;
  }

  /**
   * @return credits
   **/
  public Integer getCredits() {
    return credits;
  }

  public void setCredits(Integer credits) {
    this.credits = credits;
  }

  /**
   * @return referralPromocode
   **/
  public String getReferralPromocode() {
    return referralPromocode;
  }

  public void setReferralPromocode(String referralPromocode) {
    this.referralPromocode = referralPromocode;
  }

  /**
   * @return address
   **/
  public Address getAddress() {
    return address;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  /**
   * The zip of the address, or null when there is no address.
   */
  public String getZipCode() {
    return address == null ? null : address.getZip();
  }

}
