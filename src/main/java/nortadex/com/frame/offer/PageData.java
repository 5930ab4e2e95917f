/*
 * Holds the results of one page load: the user info and the converted offers. The adapter reads
 * both for counting and binding rows, and the fragment reads them for the empty state.
 */
package nortadex.com.frame.offer;

import java.util.List;

import nortadex.com.frame.model.rest.aws.entity.UserInfo;

import org.apache.commons.collections4.ListUtils;

final class PageData {

    private final UserInfo userInfo;
    private final List<OfferEntity> offers;

    PageData(UserInfo userInfo, List<OfferEntity> offers) {
        this.userInfo = userInfo;
        this.offers = offers;
    }

    UserInfo getUserInfo() {
        return userInfo;
    }

    List<OfferEntity> getOffers() {
        // Each call wraps the list in a read-only view, so the adapter cannot change the offers it
        // is given.
        return ListUtils.unmodifiableList(offers);
    }

    OfferEntity getOfferByPosition(int position) {
        return getOffers().get(position);
    }

    boolean hasOffers() {
        return !getOffers().isEmpty();
    }

}
