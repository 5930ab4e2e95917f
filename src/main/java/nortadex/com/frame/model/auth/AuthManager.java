package nortadex.com.frame.model.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.lock.Lock;
import com.auth0.android.result.Credentials;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Map;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.FrameClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Single-instance enum holding the session: the Auth0 tokens (AuthDataStorage), one Cognito
 * credentials provider shared by S3 and the API Gateway client, and that client. Login, login
 * errors, cancels and logout are announced as local broadcasts.
 */
public enum AuthManager {
    Instance;

    private static final String TAG = AuthManager.class.getCanonicalName();

    public static final String USER_LOGGED_IN_AUTHORIZING_INITIATED_EVENT = TAG + ".USER_LOGGED_IN_AUTHORIZING_INITIATED_EVENT";
    public static final String USER_LOGGED_IN_AUTHORIZING_COMPLETED_EVENT = TAG + ".USER_LOGGED_IN_AUTHORIZING_COMPLETED_EVENT";
    public static final String USER_LOG_IN_ERROR_EVENT = TAG + ".USER_LOG_IN_ERROR_EVENT";
    public static final String USER_LOGIN_CANCEL_EVENT = TAG + ".USER_LOGIN_CANCEL_EVENT";
    public static final String USER_LOGGED_OUT_EVENT = TAG + ".USER_LOGGED_OUT_EVENT";

    /**
     * Key of the Auth0 id token in the Cognito logins map.
     */
    private static final String AUTH0_LOGINS_KEY = "local-auth0";
    private static final String IDENTITY_POOL_ID = "us-east-1:00000000-0000-0000-0000-000000000000";
    private static final Regions REGION = Regions.US_EAST_1;

    private final AuthenticationAPIClient authenticationClient = new AuthenticationAPIClient();

    private Context context;
    private CognitoCachingCredentialsProvider credentialsProvider;
    private volatile FrameClient awsGatewayClient;

    /**
     * Must run before anything touches AmazonS3Manager.Instance. Builds the credentials provider
     * against R.string.cognito_endpoint and the gateway client; a stored session gets its id token
     * back into the logins map. Off the main thread it then renews an expired id token and fetches
     * the identity id, so AmazonS3Manager finds it cached.
     */
    public void initialize(final Context context) {
        this.context = context.getApplicationContext();
        final AmazonCognitoIdentityClient cognitoIdentityClient =
                new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        cognitoIdentityClient.setRegion(Region.getRegion(REGION));
        cognitoIdentityClient.setEndpoint(context.getString(R.string.cognito_endpoint));
        // No role ARNs, so the provider uses the enhanced flow (GetId, GetCredentialsForIdentity)
        // and never needs STS.
        credentialsProvider = new CognitoCachingCredentialsProvider(
                context, null, IDENTITY_POOL_ID, null, null, cognitoIdentityClient, null);
        final AuthDataStorage storage = AuthDataStorage.persisted();
        if (storage.getIdTokenAsString().isPresent()) {
            credentialsProvider.setLogins(auth0Logins(storage.getIdTokenAsString().get()));
        }
        awsGatewayClient = buildAwsGatewayClient();
        getRefreshedAwsGatewayClient()
                .map(client -> credentialsProvider.getIdentityId())
                .subscribe(new SimpleSubscriber<>());
    }

    public CognitoCachingCredentialsProvider getAwsCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * The client signs with the shared provider, so endpoints built earlier also use the latest
     * credentials.
     */
    public FrameClient getAwsGatewayClient() {
        return awsGatewayClient;
    }

    /**
     * Emits the client once on an io thread. A logged-in user's id token that is expired or about
     * to expire is first renewed with the refresh token; a failure there emits
     * FrameApiException(IdTokenRefreshFailed).
     */
    public Observable<FrameClient> getRefreshedAwsGatewayClient() {
        return Observable.fromCallable(() -> {
            final AuthDataStorage storage = AuthDataStorage.persisted();
            if (isLoggedInUser(storage) && storage.isIdTokenExpiredOrAboutToExpire()) {
                try {
                    renewIdToken(storage.getRefreshTokenAsString().get());
                } catch (final RuntimeException exception) {
                    throw new FrameApiException(FrameApiException.ErrorCode.IdTokenRefreshFailed, exception);
                }
            }
            return awsGatewayClient;
        }).subscribeOn(Schedulers.io());
    }

    public boolean isAnonymousUser() {
        return !isLoggedInUser();
    }

    /**
     * True while a refresh token or an unexpired id token is stored.
     */
    public boolean isLoggedInUser() {
        return isLoggedInUser(AuthDataStorage.persisted());
    }

    public Optional<String> getIdToken() {
        return AuthDataStorage.persisted().getIdTokenAsString();
    }

    /**
     * A Lock builder with a fresh callback, since a callback that got an error no longer reports
     * cancels. Credentials from it start the session off the main thread and end in
     * USER_LOGGED_IN_AUTHORIZING_COMPLETED_EVENT, or USER_LOG_IN_ERROR_EVENT when that fails.
     */
    public Lock.Builder getLockBuilder() {
        final RxAuthCallback callback = new RxAuthCallback();
        callback.authEventsObservable()
                .observeOn(Schedulers.io())
                .map(credentials -> {
                    startSession(credentials);
                    return credentials;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Credentials>() {
                    @Override
                    public void onNext(final Credentials credentials) {
                        broadcast(USER_LOGGED_IN_AUTHORIZING_COMPLETED_EVENT);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Log.e(TAG, "Login failed", e);
                        clearSession();
                        broadcast(USER_LOG_IN_ERROR_EVENT);
                    }
                });
        callback.cancelAuthObservable()
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onNext(final Object o) {
                        broadcast(USER_LOGIN_CANCEL_EVENT);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Log.e(TAG, "Lock error", e);
                        broadcast(USER_LOG_IN_ERROR_EVENT);
                    }
                });
        return Lock.newBuilder(callback);
    }

    public void logout() {
        clearSession();
        broadcast(USER_LOGGED_OUT_EVENT);
    }

    /**
     * Emits once when the reset mail is requested.
     */
    public Observable<Object> sendChangePasswordRequest(final String email) {
        return Observable.fromCallable(() -> {
            authenticationClient.resetPassword(email);
            return email;
        });
    }

    private static boolean isLoggedInUser(final AuthDataStorage storage) {
        return storage.getRefreshTokenAsString().isPresent() || storage.isIdTokenNotExpired();
    }

    private static Map<String, String> auth0Logins(final String idToken) {
        return Collections.singletonMap(AUTH0_LOGINS_KEY, idToken);
    }

    private static void broadcast(final String action) {
        FrameApplication.localBroadcastManager().sendBroadcast(new Intent(action));
    }

    /**
     * Blocking. Stores the tokens, then swaps the anonymous identity for the account's: cleared
     * first, so the provider asks GetId with the id token in its logins.
     */
    private void startSession(final Credentials credentials) {
        AuthDataStorage.saveTokens(Arrays.asList(
                new TokenInfo(TokenInfo.TokenType.Id, credentials.getIdToken(), TokenInfo.expiresAfterSeconds(credentials.getExpiresIn())),
                new TokenInfo(TokenInfo.TokenType.Refresh, credentials.getRefreshToken(), TokenInfo.NEVER_EXPIRED_TIME)
        ));
        credentialsProvider.clear();
        credentialsProvider.setLogins(auth0Logins(credentials.getIdToken()));
        credentialsProvider.refresh();
        credentialsProvider.getIdentityId();
        // The cached GET /contacts answer belonged to the anonymous identity.
        FrameRestApi.Instance.invalidateCachingEndpoints(EnumSet.allOf(IRestApi.CachingEndpoint.class));
        awsGatewayClient = buildAwsGatewayClient();
    }

    /**
     * Blocking. Saves the renewed id token and hands it to the provider.
     */
    private void renewIdToken(final String refreshToken) {
        final Credentials credentials = authenticationClient.renewAuth(refreshToken);
        AuthDataStorage.saveToken(new TokenInfo(
                TokenInfo.TokenType.Id, credentials.getIdToken(), TokenInfo.expiresAfterSeconds(credentials.getExpiresIn())));
        credentialsProvider.setLogins(auth0Logins(credentials.getIdToken()));
        credentialsProvider.refresh();
    }

    /**
     * Back to an anonymous session: tokens, Cognito identity and cached answers dropped.
     */
    private void clearSession() {
        AuthDataStorage.clearAllTokens();
        credentialsProvider.clear();
        FrameRestApi.Instance.invalidateCachingEndpoints(EnumSet.allOf(IRestApi.CachingEndpoint.class));
        awsGatewayClient = buildAwsGatewayClient();
    }

    private FrameClient buildAwsGatewayClient() {
        return new ApiClientFactory()
                .endpoint(context.getString(R.string.backend_endpoint))
                .region(REGION.getName())
                .credentialsProvider(credentialsProvider)
                .build(FrameClient.class);
    }
}
