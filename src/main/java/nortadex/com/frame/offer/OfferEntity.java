/*
 * Holds one offer in display form, built either from a REST Offer by fromAwsOffer or as a bare
 * share entry by shareOffer. String getters turn null into an empty string, and the URL and type
 * getters wrap possibly missing values in Optional, so none of them returns null. The type string
 * is only matched against OfferType when getType is called.
 */
package nortadex.com.frame.offer;

import nortadex.com.frame.model.functional.EnumFromValueConverterHelper;
import nortadex.com.frame.model.functional.IEnumAsValue;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.entity.Offer;

import org.apache.commons.lang3.StringUtils;

final class OfferEntity {
	enum OfferType implements IEnumAsValue<String> {
		CommissionJunction("cj"),
		Native("native");


		private String typeAsString;

		OfferType(String typeAsString) {
			this.typeAsString = typeAsString;
		}

		@Override
		public String getValue() {
			return typeAsString;
		}

		public static Optional<OfferType> fromString(String value) {
			// null is the helper's fallback, and Optional.fromNullable turns a null result into an
			// absent value.
			return Optional.fromNullable(EnumFromValueConverterHelper.fromValue(value, OfferType.class, null));
		}
	}

	/**
	 * Only isShareOffer is set; the strings stay null, so the getters give empty strings, absent
	 * URLs and type, and zero credits.
	 */
	static OfferEntity shareOffer() {
		OfferEntity shareOffer = new OfferEntity();
		shareOffer.isShareOffer = true;
		return shareOffer;
	}

	static OfferEntity fromAwsOffer(Offer awsOffer){
		OfferEntity offer = new OfferEntity();

		offer.offerTypeAsString = awsOffer.getOfferType();
		offer.advertiserName = "";
		offer.creditInfo = awsOffer.getCta();
		// The name is used only when the description is null; an empty description is kept.
		offer.description = awsOffer.getDescription() != null ?
												awsOffer.getDescription() : awsOffer.getName();
		offer.imageUrl = awsOffer.getImageDigitalUrl();
		offer.clickUrl = awsOffer.getClickUrl();
		// intValueExact throws ArithmeticException rather than truncating when the value does not
		// fit an int exactly, e.g. 3000000000; null credits throw NullPointerException.
		offer.credits = awsOffer.getCredits().intValueExact();
		offer.isShareOffer = false;

		return offer;
	}


	private String offerTypeAsString;
	private String advertiserName;
	private String creditInfo;
	private String description;
	private String imageUrl;
	private String clickUrl;
	private int credits;

	private boolean isShareOffer;

	// <editor-fold desc="Constructors">
	private OfferEntity() { }

	// </editor-fold>
	// <editor-fold desc="Properties">
	public Optional<OfferType> getType() {
		return OfferType.fromString(offerTypeAsString);
	}

	public String getCreditInfo() {
		return StringUtils.defaultString(creditInfo);
	}

	public String getAdvertiserName() {
		return StringUtils.defaultString(advertiserName);
	}

	public String getDescription() {
		return StringUtils.defaultString(description);
	}

	public int getCredits(){
		return credits;
	}

	public Optional<String> getImageUrl() {
		return Optional.fromNullable(imageUrl);
	}

	public Optional<String> getClickUrl() {
		return Optional.fromNullable(clickUrl);
	}

	public boolean isShareOffer() {
		return isShareOffer;
	}
	// </editor-fold>
}
