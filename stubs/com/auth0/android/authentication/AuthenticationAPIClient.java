// Stand-in for Auth0's com.auth0.android:auth0 AuthenticationAPIClient, which only works against Auth0's servers.
package com.auth0.android.authentication;

import android.util.Base64;

import com.auth0.android.result.Credentials;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Issues tokens locally, with no server: the id token is an unsigned JWT
 * base64url({"alg":"none","typ":"JWT"}) + "." + base64url({"sub":"auth0|e-mail","email":e-mail,"exp":s})
 * + ".local", valid for ten hours, and the refresh token is "refresh|" + e-mail.
 */
public class AuthenticationAPIClient {

    private static final String REFRESH_TOKEN_PREFIX = "refresh|";
    private static final long ID_TOKEN_LIFETIME_SECONDS = 10L * 60L * 60L;
    private static final int BASE64_URL_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Any e-mail signs in (or up); the password is not checked.
     */
    public Credentials login(final String email) {
        final long expiresAtSeconds = System.currentTimeMillis() / 1000L + ID_TOKEN_LIFETIME_SECONDS;
        final JsonObject header = new JsonObject();
        header.addProperty("alg", "none");
        header.addProperty("typ", "JWT");
        final JsonObject payload = new JsonObject();
        payload.addProperty("sub", "auth0|" + email);
        payload.addProperty("email", email);
        payload.addProperty("exp", expiresAtSeconds);
        final String idToken = base64Url(header.toString()) + "." + base64Url(payload.toString()) + ".local";
        return new Credentials(idToken, REFRESH_TOKEN_PREFIX + email, ID_TOKEN_LIFETIME_SECONDS);
    }

    /**
     * A new id token for the e-mail the refresh token names.
     */
    public Credentials renewAuth(final String refreshToken) {
        return login(refreshToken.substring(REFRESH_TOKEN_PREFIX.length()));
    }

    /**
     * Answers success: no mail is sent.
     */
    public void resetPassword(final String email) {
    }

    private static String base64Url(final String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), BASE64_URL_FLAGS);
    }
}
