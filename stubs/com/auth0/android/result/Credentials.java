// Stand-in for Auth0's com.auth0.android:auth0 result classes, which only work against Auth0's servers.
package com.auth0.android.result;

/**
 * The tokens of one sign-in: the id token, the refresh token and the id token's lifetime in seconds.
 */
public class Credentials {

    private final String idToken;
    private final String refreshToken;
    private final Long expiresIn;

    public Credentials(final String idToken, final String refreshToken, final Long expiresIn) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getExpiresIn() {
        return expiresIn;
    }
}
