package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A contact of the user. The selection, campaign and unit state is kept on the client only and
 * is never sent (transient). The address list is the one passed in, so it must be mutable for
 * callers that change it.
 */
public class Contact extends PostcardContact {

  private transient boolean selected = false;

  private transient boolean campaignContact = false;

  private transient ContactUnit unit = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("phone_number")
  private String phoneNumber = null;

  @SerializedName("address_requested")
  private Boolean addressRequested = null;

  @SerializedName("address_requested_date")
  private String addressRequestedDate = null;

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

  public boolean isCampaignContact() {
    return campaignContact;
  }

  public void setCampaignContact(boolean campaignContact) {
    this.campaignContact = campaignContact;
  }

  public ContactUnit getUnit() {
    return unit;
  }

  public void setUnit(ContactUnit unit) {
    this.unit = unit;
  }

  /**
   * True when a known unit is set.
   */
  public boolean hasUnitInfo() {
    return unit != null && unit != ContactUnit.UNKNOWN;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void toggleSelection() {
    selected = !selected;
  }

  /**
   * True when there is an address list to describe.
   */
  public boolean shouldDisplayAddress() {
    return getAddresses() != null;
  }

}
