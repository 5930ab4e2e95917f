// Stand-in for Auth0 Lock (com.auth0.android:lock), which only works against Auth0's servers.
package com.auth0.android.lock;

import com.auth0.android.lock.utils.LockException;
import com.auth0.android.result.Credentials;

/**
 * Receives the outcome of the Lock screen on the main thread.
 */
public abstract class AuthenticationCallback {

    public abstract void onAuthentication(Credentials credentials);

    public abstract void onCanceled();

    public abstract void onError(LockException error);
}
