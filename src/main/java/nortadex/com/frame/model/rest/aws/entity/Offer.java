/*
 * Holds an offer read from JSON under seven keys: type, name, description, cta, digital image URL,
 * click URL and credits. All of them are strings except credits, and each starts null and has a
 * plain getter and setter.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * An offer the user can complete for credits. credits must be a whole number.
 */
public class Offer {

  /**
   * A free-form String; nothing here limits it to a fixed set of types.
   */
  @SerializedName("offer_type")
  private String offerType = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("description")
  private String description = null;

  @SerializedName("cta")
  private String cta = null;

  @SerializedName("image_digital_url")
  private String imageDigitalUrl = null;

  @SerializedName("click_url")
  private String clickUrl = null;

  /**
   * BigDecimal keeps the JSON number exactly. equals also compares scale, so 25 and 25.0 are
   * unequal, while compareTo returns 0 for them. intValue drops any fraction, so 25.5 becomes 25.
   */
  @SerializedName("credits")
  private BigDecimal credits = null;

  /**
   * @return offerType
   **/
  public String getOfferType() {
    return offerType;
  }

  public void setOfferType(String offerType) {
    this.offerType = offerType;
  }

  /**
   * @return name
   **/
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return description
   **/
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * @return cta
   **/
  public String getCta() {
    return cta;
  }

  public void setCta(String cta) {
    this.cta = cta;
  }

  /**
   * @return imageDigitalUrl
   **/
  public String getImageDigitalUrl() {
    return imageDigitalUrl;
  }

  public void setImageDigitalUrl(String imageDigitalUrl) {
    this.imageDigitalUrl = imageDigitalUrl;
  }

  /**
   * @return clickUrl
   **/
  public String getClickUrl() {
    return clickUrl;
  }

  public void setClickUrl(String clickUrl) {
    this.clickUrl = clickUrl;
  }

  /**
   * @return credits
   **/
  public BigDecimal getCredits() {
    return credits;
  }

  public void setCredits(BigDecimal credits) {
    this.credits = credits;
  }
}
