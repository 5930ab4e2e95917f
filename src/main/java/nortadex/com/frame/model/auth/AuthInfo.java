/*
 * Pairs an optional user profile with an optional id token; either may be null, and the getters
 * wrap them as absent. INVALID holds neither, so both of its getters return absent.
 */
package nortadex.com.frame.model.auth;

import com.auth0.android.result.UserProfile;

import nortadex.com.frame.model.functional.guava.Optional;

final class AuthInfo {

    static final AuthInfo INVALID = new AuthInfo(null, null);

    private final UserProfile userProfile;
    private final TokenInfo idToken;

    AuthInfo(final UserProfile userProfile, final TokenInfo idToken) {
        this.userProfile = userProfile;
        this.idToken = idToken;
    }

    Optional<UserProfile> getUserProfile() {
        return Optional.fromNullable(userProfile);
    }

    Optional<TokenInfo> getIdToken() {
        return Optional.fromNullable(idToken);
    }

}
