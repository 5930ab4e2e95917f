/*
 * Holds a postcard reply read from JSON: the postcard, a credits count, and optional interstitial
 * data given as a type string together with an offer and a share. Every field starts as null, so
 * any key missing from the payload reads back as null.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

public class PostcardResponse {


  @SerializedName("postcard")
  private Postcard postcard = null;

  /**
   * A boxed Integer, so a missing count reads as null rather than zero, and unboxing it into an
   * int throws.
   */
  @SerializedName("credits")
  private Integer credits = null;

  @SerializedName("interstitial_type")
  private String interstitialType = null;

  @SerializedName("offer")
  private Offer offer = null;

  @SerializedName("share")
  private InterstitialShare share = null;

  public Postcard getPostcard() {
    return postcard;
  }

  public void setPostcard(Postcard postcard) {
    this.postcard = postcard;
  }

  public Integer getCredits() {
    return credits;
  }

  public void setCredits(Integer credits) {
    this.credits = credits;
  }

  /**
   * @return interstitialType
   **/
  public String getInterstitialType() {
    return interstitialType;
  }

  public void setInterstitialType(String interstitialType) {
    this.interstitialType = interstitialType;
  }

  /**
   * @return offer
   **/
  public Offer getOffer() {
    return offer;
  }

  public void setOffer(Offer offer) {
    this.offer = offer;
  }

  /**
   * @return share
   **/
  public InterstitialShare getShare() {
    return share;
  }

  public void setShare(InterstitialShare share) {
    this.share = share;
  }

}
