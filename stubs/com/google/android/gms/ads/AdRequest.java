// Stand-in for the ad request of Google Mobile Ads (play-services-ads), which would ask Google's ad
// servers: a request with no targeting, as the app builds it.
package com.google.android.gms.ads;

/**
 * An ad request; the app sets nothing on it.
 */
public final class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    /**
     * Builds an empty request.
     */
    public static final class Builder {

        public final AdRequest build() {
            return new AdRequest();
        }
    }
}
