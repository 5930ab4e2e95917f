package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body for sending a postcard: the message, the uploaded image URL and the recipient.
 */
public class PostcardSubmission {

  @SerializedName("message")
  private String message = null;

  @SerializedName("image_url")
  private String imageUrl = null;

  @SerializedName("recipient")
  private PostcardContact recipient = null;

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
   * @return imageUrl
   **/
  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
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
}
