/*
 * Holds the credit count Gson reads from the JSON key "credits"; it stays null when the key is
 * absent.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Reward of a promo code.
 */
public class Reward {

  @SerializedName("credits")
  private Integer credits = null;

  /**
   * @return credits
   **/
  public Integer getCredits() {
    return credits;
  }

  public void setCredits(Integer credits) {
    this.credits = credits;
  }
}
