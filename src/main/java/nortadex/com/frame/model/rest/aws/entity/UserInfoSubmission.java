/*
 * Carries the profile values Gson writes to JSON: a token under auth0_jwt, the two names, the
 * promotion opt-in and a nested address submission. Every field starts null and is set through its
 * setter.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body for creating or updating the user profile.
 */
public class UserInfoSubmission {

  @SerializedName("auth0_jwt")
  private String auth0Jwt = null;

  @SerializedName("first_name")
  private String firstName = null;

  @SerializedName("last_name")
  private String lastName = null;

  /**
   * Boxed, so the opt-in has three states: true, false, and null when never set.
   */
  @SerializedName("promotion_notifications")
  private Boolean promotionNotifications = null;

  @SerializedName("address")
  private AddressCreateSubmission address = null;

  /**
   * @return auth0Jwt
   **/
  public String getAuth0Jwt() {
    return auth0Jwt;
  }

  public void setAuth0Jwt(String auth0Jwt) {
    this.auth0Jwt = auth0Jwt;
  }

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
   * @return promotionNotifications
   **/
  public Boolean getPromotionNotifications() {
    return promotionNotifications;
  }

  public void setPromotionNotifications(Boolean promotionNotifications) {
    this.promotionNotifications = promotionNotifications;
  }

  /**
   * @return address
   **/
  public AddressCreateSubmission getAddress() {
    return address;
  }

  public void setAddress(AddressCreateSubmission address) {
    this.address = address;
  }

  /**
   * Leaves out the token.
   */
  @Override
  public String toString() {
    // Plain concatenation, so unset fields print as null, e.g. firstName='null'; the address
    // appears through its own toString inside quotes.
    return "UserInfoSubmission{" +
        "firstName='" + firstName + '\'' +
        ", lastName='" + lastName + '\'' +
        ", promotionNotifications=" + promotionNotifications +
        ", address='" + address + '\'' +
        '}';
  }

}
