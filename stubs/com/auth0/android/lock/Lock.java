// Stand-in for Auth0 Lock (com.auth0.android:lock), which only works against Auth0's servers.
package com.auth0.android.lock;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens LockActivity with the builder's options. The activity finds this Lock's callback in a
 * static registry through the id the intent carries, and takes it out when it hands a result.
 */
public class Lock {

    static final String EXTRA_CALLBACK_ID = "com.auth0.android.lock.CALLBACK_ID";
    static final String EXTRA_INITIAL_SCREEN = "com.auth0.android.lock.INITIAL_SCREEN";
    static final String EXTRA_ALLOW_LOG_IN = "com.auth0.android.lock.ALLOW_LOG_IN";
    static final String EXTRA_ALLOW_SIGN_UP = "com.auth0.android.lock.ALLOW_SIGN_UP";
    static final String EXTRA_CLOSABLE = "com.auth0.android.lock.CLOSABLE";

    private static final Map<Integer, AuthenticationCallback> CALLBACKS = new HashMap<>();
    private static int nextCallbackId = 1;

    public static Builder newBuilder(final AuthenticationCallback callback) {
        return new Builder(callback);
    }

    /**
     * Null when the id is unknown or its callback was already taken.
     */
    static synchronized AuthenticationCallback takeCallback(final int callbackId) {
        return CALLBACKS.remove(callbackId);
    }

    private static synchronized int register(final AuthenticationCallback callback) {
        final int callbackId = nextCallbackId++;
        CALLBACKS.put(callbackId, callback);
        return callbackId;
    }

    private final Builder options;
    private final int callbackId;

    private Lock(final Builder options) {
        this.options = options;
        this.callbackId = register(options.callback);
    }

    public Intent newIntent(final Activity activity) {
        return new Intent(activity, LockActivity.class)
                .putExtra(EXTRA_CALLBACK_ID, callbackId)
                .putExtra(EXTRA_INITIAL_SCREEN, options.initialScreen)
                .putExtra(EXTRA_ALLOW_LOG_IN, options.allowLogIn)
                .putExtra(EXTRA_ALLOW_SIGN_UP, options.allowSignUp)
                .putExtra(EXTRA_CLOSABLE, options.closable);
    }

    /**
     * Lock's options. Defaults as in Lock 2.x: log-in screen first, log-in and sign-up allowed,
     * not closable.
     */
    public static class Builder {

        private final AuthenticationCallback callback;
        private int initialScreen = InitialScreen.LOG_IN;
        private boolean allowLogIn = true;
        private boolean allowSignUp = true;
        private boolean closable = false;

        private Builder(final AuthenticationCallback callback) {
            this.callback = callback;
        }

        public Builder initialScreen(final int initialScreen) {
            this.initialScreen = initialScreen;
            return this;
        }

        public Builder closable(final boolean closable) {
            this.closable = closable;
            return this;
        }

        /**
         * Accepted and ignored: the stand-in's screen has no title.
         */
        public Builder hideMainScreenTitle(final boolean hideMainScreenTitle) {
            return this;
        }

        /**
         * Accepted and ignored: the scheme is for social sign-in redirects, which the stand-in lacks.
         */
        public Builder withScheme(final String scheme) {
            return this;
        }

        public Builder allowLogIn(final boolean allowLogIn) {
            this.allowLogIn = allowLogIn;
            return this;
        }

        public Builder allowSignUp(final boolean allowSignUp) {
            this.allowSignUp = allowSignUp;
            return this;
        }

        public Lock build(final Activity activity) {
            return new Lock(this);
        }
    }
}
