/*
 * Holds the fields Gson writes for a new contact: names, email, phone, an address list, and the
 * address request flag and date. Each field starts null and has a plain getter and setter with no
 * checks, so any field left unset stays null.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body for creating a contact. Addresses may be AddressCreateSubmission or Address elements.
 */
public class ContactCreateSubmission {

  @SerializedName("first_name")
  private String firstName = null;

  @SerializedName("last_name")
  private String lastName = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("phone_number")
  private String phoneNumber = null;

  /**
   * The upper-bounded wildcard lets setAddresses take a List<Address> or a
   * List<AddressCreateSubmission>. Readers get the elements as AddressCreateSubmission and cannot
   * add to the list through this type.
   */
  @SerializedName("addresses")
  private List<? extends AddressCreateSubmission> addresses = null;

  /**
   * A boxed Boolean, so it has three states: true, false and unset (null).
   */
  @SerializedName("address_requested")
  private Boolean addressRequested = null;

  /**
   * Kept as a String; nothing here parses it or checks its format.
   */
  @SerializedName("address_requested_date")
  private String addressRequestedDate = null;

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
   * @return phoneNumber
   **/
  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  /**
   * @return addresses
   **/
  public List<? extends AddressCreateSubmission> getAddresses() {
    return addresses;
  }

  /**
   * Stores the given list itself, so later changes to that list show up here.
   */
  public void setAddresses(List<? extends AddressCreateSubmission> addresses) {
    this.addresses = addresses;
  }

  /**
   * @return addressRequested
   **/
  public Boolean getAddressRequested() {
    return addressRequested;
  }

  public void setAddressRequested(Boolean addressRequested) {
    this.addressRequested = addressRequested;
  }

  /**
   * @return addressRequestedDate
   **/
  public String getAddressRequestedDate() {
    return addressRequestedDate;
  }

  public void setAddressRequestedDate(String addressRequestedDate) {
    this.addressRequestedDate = addressRequestedDate;
  }
}
