/*
 * Names the 19 destinations that AppNavigator.navigate dispatches on, each mapped there to one
 * screen change.
 */
package nortadex.com.frame.navigation;

public enum FrameRoute {
    HOME,
    LOGIN,
    SELECT_CONTACT,
    ADD_EDIT_CONTACT,
    ADD_MESSAGE,
    DELIVERY_SUMMARY,
    SELECT_ALBUM,

    INTERSTITIAL,
    OFFERS,
    ONBOARD,
    PAST_FRAMES,
    LEGAL,
    SUPPORT,
    SHARE,
    CAMPAIGN_SELECTION,
    CAMPAIGN_JOIN,
    CAMPAIGN_SELECT_RECIPIENT,
    CAMPAIGN_ADD_MESSAGE,
    CAMPAIGN_SUMMARY
}
