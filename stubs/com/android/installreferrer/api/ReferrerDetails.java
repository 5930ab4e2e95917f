// Stand-in for com.android.installreferrer:installreferrer (Branch's install referrer client), which
// is not served here.
package com.android.installreferrer.api;

import android.os.Bundle;

/**
 * The install referrer that the service reports, and when the referring link was clicked and the
 * install began.
 */
public class ReferrerDetails {

    private final Bundle details;

    public ReferrerDetails(Bundle details) {
        this.details = details;
    }

    public String getInstallReferrer() {
        return details.getString("install_referrer");
    }

    public long getReferrerClickTimestampSeconds() {
        return details.getLong("referrer_click_timestamp_seconds");
    }

    public long getInstallBeginTimestampSeconds() {
        return details.getLong("install_begin_timestamp_seconds");
    }
}
