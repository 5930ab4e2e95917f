/*
 * Holds a sent postcard as read from JSON: uuid, full image and thumbnail URLs, message,
 * recipient, the recipient address, and three dates. Nested objects and dates are stored as given,
 * and the getters return the same instances, so changing them changes this postcard. Every field
 * starts null.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A sent postcard, with its recipient, the address it went to and its delivery dates.
 */
public class Postcard {

  @SerializedName("uuid")
  private String uuid = null;

  @SerializedName("image_url")
  private String imageUrl = null;

  /**
   * A separate key from image_url; nothing here derives one URL from the other.
   */
  @SerializedName("thumbnail_url")
  private String thumbnailUrl = null;

  @SerializedName("message")
  private String message = null;

  /**
   * The recipient carries its own address list, which can hold more than one Address.
   * recipientAddress holds a single Address of its own, and this class does not tie it to that
   * list.
   */
  @SerializedName("recipient")
  private PostcardContact recipient = null;

  @SerializedName("recipient_address")
  private Address recipientAddress = null;

  /**
   * This field and expectedDeliveryDateEnd are set and read on their own. Neither is checked
   * against the other, and each stays null when its key is missing.
   */
  @SerializedName("expected_delivery_date")
  private Date expectedDeliveryDate = null;

  @SerializedName("expected_delivery_date_end")
  private Date expectedDeliveryDateEnd = null;

  @SerializedName("created")
  private Date created = null;

  /**
   * @return uuid
   **/
  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  /**
   * @return imageUrl
   **/
  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  /**
   * @return thumbnailUrl
   **/
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  /**
   * @return message
   **/
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * @return recipient
   **/
  public PostcardContact getRecipient() {
    return recipient;
  }

  public void setRecipient(PostcardContact recipient) {
    this.recipient = recipient;
  }

  /**
   * @return recipientAddress
   **/
  public Address getRecipientAddress() {
    return recipientAddress;
  }

  public void setRecipientAddress(Address recipientAddress) {
    this.recipientAddress = recipientAddress;
  }

  /**
   * @return expectedDeliveryDate
   **/
  public Date getExpectedDeliveryDate() {
    return expectedDeliveryDate;
  }

  public void setExpectedDeliveryDate(Date expectedDeliveryDate) {
    this.expectedDeliveryDate = expectedDeliveryDate;
  }

  /**
   * @return expectedDeliveryDateEnd
   **/
  public Date getExpectedDeliveryDateEnd() {
    return expectedDeliveryDateEnd;
  }

  public void setExpectedDeliveryDateEnd(Date expectedDeliveryDateEnd) {
    this.expectedDeliveryDateEnd = expectedDeliveryDateEnd;
  }

  /**
   * @return created
   **/
  public Date getCreated() {
    return created;
  }

  public void setCreated(Date created) {
    this.created = created;
  }
}
