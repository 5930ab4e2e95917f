/*
 * Holds a reply made up of a sender name, an Integer contact and an error string. Each field is
 * null when its key is missing from the JSON.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

public class PublicAddressRequestInfo {


  @SerializedName("from_name")
  private String fromName = null;

  @SerializedName("contact")
  private Integer contact = null;

  /**
   * Nothing here links error to the other fields, so a payload may set any mix of them.
   */
  @SerializedName("error")
  private String error = null;

  /**
   * @return fromName
   **/
  public String getFromName() {
    return fromName;
  }

  public void setFromName(String fromName) {
    this.fromName = fromName;
  }

  /**
   * @return contact
   **/
  public Integer getContact() {
    return contact;
  }

  public void setContact(Integer contact) {
    this.contact = contact;
  }

  /**
   * @return error
   **/
  public String getError() {
    return error;
  }

  public void setError(String error) {
    this.error = error;
  }

}
