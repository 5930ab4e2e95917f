/*
 * Holds a single string that Gson serializes under the JSON key "code"; the constructor sets it
 * and the setter can replace it.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Body for redeeming a promo code.
 */
public class PromoCodeSubmission {

  @SerializedName("code")
  private String code = null;

  public PromoCodeSubmission(String code) {
    this.code = code;
  }

  /**
   * @return code
   **/
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
