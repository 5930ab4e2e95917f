/*
 * Holds a recipient that is read from or written as JSON: id, first and last name, and a list of
 * Address. Contact extends it, and PostcardSubmission and Postcard refer to it.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recipient of a postcard: id, names and the addresses to mail.
 */
public class PostcardContact {

  @SerializedName("id")
  private Integer id = null;

  @SerializedName("first_name")
  private String firstName = null;

  @SerializedName("last_name")
  private String lastName = null;

  /**
   * null and an empty list differ: Contact.shouldDisplayAddress is true for an empty list and
   * false only for null. The setter keeps the list it is given, not a copy.
   */
  @SerializedName("addresses")
  private List<Address> addresses = null;

  /**
   * @return id
   **/
  public Integer getId() {
    return id;
  }

  public void setId(Integer id) {
    this.id = id;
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
   * @return addresses
   **/
  public List<Address> getAddresses() {
    return addresses;
  }

  public void setAddresses(List<Address> addresses) {
    this.addresses = addresses;
  }
}
