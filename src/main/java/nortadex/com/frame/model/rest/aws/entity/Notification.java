/*
 * Holds a notification read from JSON: image URL, text and creation time. Each field is null until
 * it is set or filled from its key.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A notification for the user: image, text and creation date.
 */
public class Notification {

  @SerializedName("image_url")
  private String imageUrl = null;

  @SerializedName("text")
  private String text = null;

  /**
   * A java.util.Date is mutable and the getter returns this same instance, so changing it changes
   * the notification.
   */
  @SerializedName("created")
  private Date created = null;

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
   * @return text
   **/
  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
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
