/*
 * Describes a promo code from JSON: its text, the Reward it grants, and two flags. All fields
 * start as null, and the flags are boxed Booleans, so absent keys give null rather than false.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

public class PromoCode {


  @SerializedName("code")
  private String code = null;

  @SerializedName("reward")
  private Reward reward = null;

  /**
   * Use Boolean.TRUE.equals(...) to treat a null flag as false, because unboxing a null flag
   * throws.
   */
  @SerializedName("is_referral")
  private Boolean isReferral = null;

  @SerializedName("new_users_only")
  private Boolean newUsersOnly = null;

  /**
   * @return code
   **/
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * @return reward
   **/
  public Reward getReward() {
    return reward;
  }

  public void setReward(Reward reward) {
    this.reward = reward;
  }

  /**
   * @return isReferral
   **/
  public Boolean getIsReferral() {
    return isReferral;
  }

  public void setIsReferral(Boolean isReferral) {
    this.isReferral = isReferral;
  }

  /**
   * @return newUsersOnly
   **/
  public Boolean getNewUsersOnly() {
    return newUsersOnly;
  }

  public void setNewUsersOnly(Boolean newUsersOnly) {
    this.newUsersOnly = newUsersOnly;
  }

}
