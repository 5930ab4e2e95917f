// Stand-in for com.android.installreferrer:installreferrer (Branch's install referrer client), which
// is not served here.
package com.android.installreferrer.api;

/**
 * Told whether the connection to the Play Store's install referrer service was set up.
 */
public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
