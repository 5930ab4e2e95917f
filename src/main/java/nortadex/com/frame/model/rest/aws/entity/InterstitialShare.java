package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The share shown after a postcard is sent: its image.
 */
public class InterstitialShare {

  @SerializedName("image_url")
  private String imageUrl = null;

  /**
   * @return imageUrl
   **/
  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }
}
