/*
 * Turns a postcard response into what an interstitial page needs: its kind, the image to display
 * and the link a tap opens. The constructor works out all three values once and exposes them as
 * Optionals, so callers test for presence rather than for null. The entity is Serializable so that
 * InterstitialFragment can carry it in its argument Bundle.
 */
package nortadex.com.frame.interstitial;

import java.io.Serializable;

import nortadex.com.frame.model.functional.EnumFromValueConverterHelper;
import nortadex.com.frame.model.functional.IEnumAsValue;
import nortadex.com.frame.model.functional.IFunction1;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.functional.guava.Preconditions;
import nortadex.com.frame.model.rest.aws.entity.Offer;
import nortadex.com.frame.model.rest.aws.entity.PostcardResponse;

public final class InterstitialEntity implements Serializable {

    public static InterstitialEntity currentEntity;
    private final Optional<InterstitialType> interstitialType;
    private final Optional<String> imageUrl;
    private final Optional<String> clickUrl;

    public InterstitialEntity(final PostcardResponse pc) {
        // A null response is rejected here, before any field is read.
        Preconditions.checkNotNull(pc);

        // Maps the raw type string to an enum. When the helper finds no match it returns its null
        // default, the type is absent, and flatMap then skips the image lookup, so the image URL
        // is absent as well.
        interstitialType = InterstitialType.from(pc.getInterstitialType());
        imageUrl = interstitialType.flatMap(new IFunction1<InterstitialType, Optional<String>>() {
            @Override
            public Optional<String> call(final InterstitialType type) {
                // Offer takes the offer's digital image URL and Share takes the share's image URL.
                // A null URL becomes absent.
                switch (type) {
                    case Offer: return Optional.fromNullable(pc.getOffer().getImageDigitalUrl());
                    case Share: return Optional.fromNullable(pc.getShare().getImageUrl());
                    default: return Optional.absent();
                }
            }
        });

        // The click URL comes from the offer whatever the type is. It is absent when the response
        // has no offer or the offer has no click URL.
        clickUrl = Optional.fromNullable(pc.getOffer()).flatMap(new IFunction1<Offer, Optional<String>>() {
            @Override
            public Optional<String> call(final Offer offer) {
                return Optional.fromNullable(offer.getClickUrl());
            }
        });
    }

    public Optional<InterstitialType> getType() {
        return interstitialType;
    }

    public Optional<String> getImageUrl() {
        return imageUrl;
    }

    public Optional<String> getClickUrl() {
        return clickUrl;
    }

    public enum InterstitialType implements IEnumAsValue<String> {
        Offer("offer"),
        Share("share");

        private final String value;

        InterstitialType(final String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        /**
         * Matches the string held by each constant; for example "share" gives Share. The null
         * default passed to the helper is wrapped as absent.
         */
        public static Optional<InterstitialType> from(final String type) {
             return Optional.fromNullable(EnumFromValueConverterHelper.fromValue(type, InterstitialType.class, null));
        }
    }
}
