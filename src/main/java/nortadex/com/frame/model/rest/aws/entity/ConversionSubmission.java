/*
 * Carries the fields of a conversion that is sent out as JSON, with Gson writing each field under
 * the snake_case key in its annotation. All fields start as null. Whether Gson leaves a null field
 * out or writes it as JSON null depends on how its instance is configured, so check that before
 * leaving any field unset.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * ConversionResponse reads the same campaign, frame_user, action_type, action_count, sale_amount
 * and external_event_id keys, so those fields correspond between the two types.
 */
public class ConversionSubmission {


  @SerializedName("secret")
  private String secret = null;

  @SerializedName("advertiser")
  private String advertiser = null;

  @SerializedName("campaign")
  private String campaign = null;

  @SerializedName("frame_user")
  private String frameUser = null;

  @SerializedName("action_type")
  private String actionType = null;

  /**
   * The count and the sale amount use BigDecimal, so they are written with exactly the digits they
   * were given, with no float rounding.
   */
  @SerializedName("action_count")
  private BigDecimal actionCount = null;

  @SerializedName("sale_amount")
  private BigDecimal saleAmount = null;

  @SerializedName("external_event_id")
  private String externalEventId = null;

  /**
   * @return secret
   **/
  public String getSecret() {
    return secret;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  /**
   * @return advertiser
   **/
  public String getAdvertiser() {
    return advertiser;
  }

  public void setAdvertiser(String advertiser) {
    this.advertiser = advertiser;
  }

  /**
   * @return campaign
   **/
  public String getCampaign() {
    return campaign;
  }

  public void setCampaign(String campaign) {
    this.campaign = campaign;
  }

  /**
   * @return frameUser
   **/
  public String getFrameUser() {
    return frameUser;
  }

  public void setFrameUser(String frameUser) {
    this.frameUser = frameUser;
  }

  /**
   * @return actionType
   **/
  public String getActionType() {
    return actionType;
  }

  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  /**
   * @return actionCount
   **/
  public BigDecimal getActionCount() {
    return actionCount;
  }

  public void setActionCount(BigDecimal actionCount) {
    this.actionCount = actionCount;
  }

  /**
   * @return saleAmount
   **/
  public BigDecimal getSaleAmount() {
    return saleAmount;
  }

  public void setSaleAmount(BigDecimal saleAmount) {
    this.saleAmount = saleAmount;
  }

  /**
   * @return externalEventId
   **/
  public String getExternalEventId() {
    return externalEventId;
  }

  public void setExternalEventId(String externalEventId) {
    this.externalEventId = externalEventId;
  }

}
