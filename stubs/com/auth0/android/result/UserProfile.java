// Stand-in for Auth0's com.auth0.android:auth0 result classes, which only work against Auth0's servers.
package com.auth0.android.result;

/**
 * The signed-in user's profile. The app only holds it (model.auth.AuthInfo) and reads nothing from it.
 */
public class UserProfile {
}
