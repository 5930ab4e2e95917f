// Stand-in for the interstitial ad of Google Mobile Ads (play-services-ads), which would ask Google's
// ad servers: there is no ad network here, so an ad request fills only for an ad unit the run serves
// locally.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * One interstitial of one ad unit. loadAd answers later on the main thread, as the SDK does after
 * its request: an ad when the ad unit is one the run serves locally ({@link #setLocalAdUnits}),
 * otherwise onAdFailedToLoad with ERROR_CODE_NETWORK_ERROR. A shown ad is a full-screen dialog;
 * closing it (back) reports onAdClosed.
 */
public final class InterstitialAd {

    private static final Set<String> LOCAL_AD_UNITS = new HashSet<>();

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    /** The ad units that have an ad on this machine; none by default. */
    public static synchronized void setLocalAdUnits(String... adUnitIds) {
        LOCAL_AD_UNITS.clear();
        LOCAL_AD_UNITS.addAll(Arrays.asList(adUnitIds));
    }

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public final String getAdUnitId() {
        return adUnitId;
    }

    public final void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public final void loadAd(AdRequest adRequest) {
        final boolean filled;
        synchronized (InterstitialAd.class) {
            filled = LOCAL_AD_UNITS.contains(adUnitId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = filled;
            if (adListener == null) {
                return;
            }
            if (filled) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once. */
    public final void show() {
        loaded = false;
        Dialog ad = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView content = new TextView(context);
        content.setText("Ad " + adUnitId);
        ad.setContentView(content);
        ad.setOnDismissListener(dialog -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
        ad.show();
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
