/*
 * Holds one affiliate offer as plain mutable data. Gson maps snake_case JSON keys onto the fields
 * through @SerializedName, and each field has a matching getter and setter with no checks or
 * conversion. The class keeps Java's implicit no-argument constructor, so Gson runs the null
 * initializers and any key absent from the JSON leaves its field null. Callers must therefore
 * expect null from every getter. Identifiers and creative sizes are numeric, while dates, the EPC
 * values and most commission values stay as text.
 */
package nortadex.com.frame.model.rest.aws.entity;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class CommissionJunctionOffer {
    @SerializedName("advertiser_name")
    private String advertiserName = null;

    /**
     * Link markup kept exactly as received, as a string.
     */
    @SerializedName("link_code_html")
    private String linkCodeHtml = null;

    /**
     * Stored as a String rather than a URL, unlike Campaign's image, so a malformed address still
     * parses without error here.
     */
    @SerializedName("click_url")
    private String clickUrl = null;

    /**
     * BigDecimal keeps the JSON number's digits exactly, so a large identifier is not rounded the
     * way it could be through a double.
     */
    @SerializedName("link_id")
    private BigDecimal linkId = null;

    /**
     * Kept as text, so arithmetic or ordering needs the caller to parse it first. A string sort
     * would put "10.5" before "9.2".
     */
    @SerializedName("seven_day_epc")
    private String sevenDayEpc = null;

    @SerializedName("promotion_type")
    private String promotionType = null;

    @SerializedName("relationship_status")
    private String relationshipStatus = null;

    /**
     * Text, as saleCommission is, while clickCommission is BigDecimal, so comparing the commission
     * kinds requires parsing these first.
     */
    @SerializedName("lead_commission")
    private String leadCommission = null;

    /**
     * Raw date text with no parsing, so its format is whatever the server sends;
     * promotionStartDate is handled the same way.
     */
    @SerializedName("promotion_end_date")
    private String promotionEndDate = null;

    @SerializedName("category")
    private String category = null;

    /**
     * Creative dimensions arrive as BigDecimal. Converting them to int pixels needs an explicit
     * step, and intValue() would silently truncate 250.7 to 250.
     */
    @SerializedName("creative_height")
    private BigDecimal creativeHeight = null;

    @SerializedName("destination")
    private String destination = null;

    /**
     * A boxed Boolean with three states: true, false, or null when the key is absent. Unboxing it
     * into a boolean without a null check throws NullPointerException.
     */
    @SerializedName("performance_incentive")
    private Boolean performanceIncentive = null;

    @SerializedName("link_name")
    private String linkName = null;

    @SerializedName("link_type")
    private String linkType = null;

    @SerializedName("creative_width")
    private BigDecimal creativeWidth = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("advertiser_id")
    private BigDecimal advertiserId = null;

    @SerializedName("promotion_start_date")
    private String promotionStartDate = null;

    /**
     * Script snippet kept as received, in the same way as linkCodeHtml.
     */
    @SerializedName("link_code_javascript")
    private String linkCodeJavascript = null;

    /**
     * The only commission field typed as a number, so a non-numeric JSON value here makes Gson
     * fail the parse of the whole offer.
     */
    @SerializedName("click_commission")
    private BigDecimal clickCommission = null;

    @SerializedName("language")
    private String language = null;

    @SerializedName("sale_commission")
    private String saleCommission = null;

    @SerializedName("three_month_epc")
    private String threeMonthEpc = null;

    /**
     * Null when the key is absent, so a missing coupon and an empty one stay distinguishable.
     */
    @SerializedName("coupon_code")
    private String couponCode = null;

    /**
     * Get advertiserName
     *
     * @return advertiserName
     */
    public String getAdvertiserName() {
        return advertiserName;
    }

    /**
     * Setters replace the field without validation, accepting null, and return nothing. Unlike the
     * campaign submission classes, they cannot be chained.
     */
    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    /**
     * Get linkCodeHtml
     *
     * @return linkCodeHtml
     */
    public String getLinkCodeHtml() {
        return linkCodeHtml;
    }

    public void setLinkCodeHtml(String linkCodeHtml) {
        this.linkCodeHtml = linkCodeHtml;
    }

    /**
     * Get clickUrl
     *
     * @return clickUrl
     */
    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    /**
     * Get linkId
     *
     * @return linkId
     */
    public BigDecimal getLinkId() {
        return linkId;
    }

    public void setLinkId(BigDecimal linkId) {
        this.linkId = linkId;
    }

    /**
     * Get sevenDayEpc
     *
     * @return sevenDayEpc
     */
    public String getSevenDayEpc() {
        return sevenDayEpc;
    }

    public void setSevenDayEpc(String sevenDayEpc) {
        this.sevenDayEpc = sevenDayEpc;
    }

    /**
     * Get promotionType
     *
     * @return promotionType
     */
    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * Get relationshipStatus
     *
     * @return relationshipStatus
     */
    public String getRelationshipStatus() {
        return relationshipStatus;
    }

    public void setRelationshipStatus(String relationshipStatus) {
        this.relationshipStatus = relationshipStatus;
    }

    /**
     * Get leadCommission
     *
     * @return leadCommission
     */
    public String getLeadCommission() {
        return leadCommission;
    }

    public void setLeadCommission(String leadCommission) {
        this.leadCommission = leadCommission;
    }

    /**
     * Get promotionEndDate
     *
     * @return promotionEndDate
     */
    public String getPromotionEndDate() {
        return promotionEndDate;
    }

    public void setPromotionEndDate(String promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    /**
     * Get category
     *
     * @return category
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Get creativeHeight
     *
     * @return creativeHeight
     */
    public BigDecimal getCreativeHeight() {
        return creativeHeight;
    }

    public void setCreativeHeight(BigDecimal creativeHeight) {
        this.creativeHeight = creativeHeight;
    }

    /**
     * Get destination
     *
     * @return destination
     */
    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Get performanceIncentive
     *
     * @return performanceIncentive
     */
    public Boolean getPerformanceIncentive() {
        return performanceIncentive;
    }

    /**
     * Passing null restores the absent state, the third value the field can hold.
     */
    public void setPerformanceIncentive(Boolean performanceIncentive) {
        this.performanceIncentive = performanceIncentive;
    }

    /**
     * Get linkName
     *
     * @return linkName
     */
    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    /**
     * Get linkType
     *
     * @return linkType
     */
    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * Get creativeWidth
     *
     * @return creativeWidth
     */
    public BigDecimal getCreativeWidth() {
        return creativeWidth;
    }

    public void setCreativeWidth(BigDecimal creativeWidth) {
        this.creativeWidth = creativeWidth;
    }

    /**
     * Get description
     *
     * @return description
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get advertiserId
     *
     * @return advertiserId
     */
    public BigDecimal getAdvertiserId() {
        return advertiserId;
    }

    public void setAdvertiserId(BigDecimal advertiserId) {
        this.advertiserId = advertiserId;
    }

    /**
     * Get promotionStartDate
     *
     * @return promotionStartDate
     */
    public String getPromotionStartDate() {
        return promotionStartDate;
    }

    public void setPromotionStartDate(String promotionStartDate) {
        this.promotionStartDate = promotionStartDate;
    }

    /**
     * Get linkCodeJavascript
     *
     * @return linkCodeJavascript
     */
    public String getLinkCodeJavascript() {
        return linkCodeJavascript;
    }

    public void setLinkCodeJavascript(String linkCodeJavascript) {
        this.linkCodeJavascript = linkCodeJavascript;
    }

    /**
     * Get clickCommission
     *
     * @return clickCommission
     */
    public BigDecimal getClickCommission() {
        return clickCommission;
    }

    /**
     * Takes a BigDecimal, so a value taken from one of the text commission fields must be parsed
     * first. new BigDecimal("12%") would throw NumberFormatException.
     */
    public void setClickCommission(BigDecimal clickCommission) {
        this.clickCommission = clickCommission;
    }

    /**
     * Get language
     *
     * @return language
     */
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Get saleCommission
     *
     * @return saleCommission
     */
    public String getSaleCommission() {
        return saleCommission;
    }

    public void setSaleCommission(String saleCommission) {
        this.saleCommission = saleCommission;
    }

    /**
     * Get threeMonthEpc
     *
     * @return threeMonthEpc
     */
    public String getThreeMonthEpc() {
        return threeMonthEpc;
    }

    public void setThreeMonthEpc(String threeMonthEpc) {
        this.threeMonthEpc = threeMonthEpc;
    }

    /**
     * Get couponCode
     *
     * @return couponCode
     */
    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
}
