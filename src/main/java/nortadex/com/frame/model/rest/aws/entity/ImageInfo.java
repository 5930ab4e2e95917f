/*
 * Holds one image's s3key, read from or written to JSON under that same key; it is null until set.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {

  @SerializedName("s3key")
  private String s3key = null;

  public String getS3key() {
    return s3key;
  }

  public void setS3key(String s3key) {
    this.s3key = s3key;
  }
}
