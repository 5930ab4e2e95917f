/*
 * Holds one conversion record as read from JSON by Gson, with each field bound to the snake_case
 * key given in its SerializedName annotation. Every field starts as null, so a key that is missing
 * from the payload, or a field that was never set, reads back as null through its getter. Callers
 * must handle null for the Boolean, BigDecimal and Date fields as well as for the strings. Getters
 * and setters only read and write the fields, with no checks or conversion.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

public class ConversionResponse {


  /**
   * Renaming the Java field is harmless, but changing the SerializedName value changes which JSON
   * key fills it.
   */
  @SerializedName("conversion_id")
  private String conversionId = null;

  @SerializedName("campaign")
  private String campaign = null;

  @SerializedName("frame_user")
  private String frameUser = null;

  @SerializedName("action_type")
  private String actionType = null;

  /**
   * A boxed Boolean has three states: true, false, or null when the key is absent. Unboxing a null
   * value throws.
   */
  @SerializedName("is_applied")
  private Boolean isApplied = null;

  @SerializedName("applied_date")
  private Date appliedDate = null;

  @SerializedName("external_event_id")
  private String externalEventId = null;

  /**
   * BigDecimal keeps the amount exactly as parsed, with no rounding from binary floating point.
   */
  @SerializedName("sale_amount")
  private BigDecimal saleAmount = null;

  /**
   * Stored as BigDecimal like the sale amount, so a fractional count such as 1.5 is kept rather
   * than cut to 1.
   */
  @SerializedName("action_count")
  private BigDecimal actionCount = null;

  /**
   * How these Date fields are read from JSON text depends on how the Gson instance doing the
   * parsing is configured.
   */
  @SerializedName("created")
  private Date created = null;

  @SerializedName("modified")
  private Date modified = null;

  /**
   * @return conversionId
   **/
  public String getConversionId() {
    return conversionId;
  }

  public void setConversionId(String conversionId) {
    this.conversionId = conversionId;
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
   * Get actionType
   *
   * @return actionType
   **/
  public String getActionType() {
    return actionType;
  }

  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  /**
   * @return isApplied
   **/
  public Boolean getIsApplied() {
    return isApplied;
  }

  public void setIsApplied(Boolean isApplied) {
    this.isApplied = isApplied;
  }

  /**
   * @return appliedDate
   **/
  public Date getAppliedDate() {
    return appliedDate;
  }

  public void setAppliedDate(Date appliedDate) {
    this.appliedDate = appliedDate;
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
   * @return actionCount
   **/
  public BigDecimal getActionCount() {
    return actionCount;
  }

  public void setActionCount(BigDecimal actionCount) {
    this.actionCount = actionCount;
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

  /**
   * @return modified
   **/
  public Date getModified() {
    return modified;
  }

  public void setModified(Date modified) {
    this.modified = modified;
  }

}
