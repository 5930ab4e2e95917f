// Stand-in for the ad listener of Google Mobile Ads (play-services-ads), which would ask Google's ad
// servers: the callbacks the app overrides, each doing nothing by default.
package com.google.android.gms.ads;

/**
 * Hears the load, open and close of an ad.
 */
public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
