// Stand-in for Auth0 Lock (com.auth0.android:lock), which only works against Auth0's servers.
package com.auth0.android.lock.utils;

/**
 * A failure of the Lock screen, handed to AuthenticationCallback.onError.
 */
public class LockException extends Exception {

    public LockException(final String message) {
        super(message);
    }
}
