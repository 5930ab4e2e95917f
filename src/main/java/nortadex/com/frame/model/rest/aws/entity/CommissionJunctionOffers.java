/*
 * Names a list type for CommissionJunctionOffer elements; all behavior is ArrayList's.
 */
package nortadex.com.frame.model.rest.aws.entity;

import java.util.ArrayList;

public class CommissionJunctionOffers extends ArrayList<CommissionJunctionOffer> {
}
