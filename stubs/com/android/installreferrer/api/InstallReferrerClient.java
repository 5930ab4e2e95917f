// Stand-in for com.android.installreferrer:installreferrer (Branch's install referrer client), which
// is not served here.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The client of the app store's install referrer service. No store installed the app here: the
 * connection is set up (its answer comes later on the main thread, as the service's does) and the
 * details name no referrer.
 */
public class InstallReferrerClient {

    /** The response code of a connection that is set up. */
    public static final int OK = 0;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(OK));
    }

    public ReferrerDetails getInstallReferrer() {
        return new ReferrerDetails(new Bundle());
    }

    /** Builds the client. */
    public static final class Builder {

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
