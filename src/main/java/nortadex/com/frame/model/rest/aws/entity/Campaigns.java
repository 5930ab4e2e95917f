package nortadex.com.frame.model.rest.aws.entity;

import java.util.ArrayList;

/**
 * A list of campaigns.
 */
public class Campaigns extends ArrayList<Campaign> {
}
