// Stand-in for Auth0 Lock (com.auth0.android:lock), which only works against Auth0's servers.
package com.auth0.android.lock;

/**
 * The values Lock.Builder.initialScreen takes.
 */
public final class InitialScreen {

    public static final int LOG_IN = 0;
    public static final int SIGN_UP = 1;

    private InitialScreen() {
    }
}
