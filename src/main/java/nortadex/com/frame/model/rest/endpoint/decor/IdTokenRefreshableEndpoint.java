/*
 * Decorates another endpoint so that each request first waits for a refreshed gateway client from
 * AuthManager, then forwards the same payload to the wrapped endpoint. The emitted client itself
 * goes unused and only gates the call. Refresh errors are observed on the Android main thread, and
 * an IdTokenRefreshFailed error shows a toast before it reaches the subscriber.
 */
package nortadex.com.frame.model.rest.endpoint.decor;

import com.google.gson.JsonElement;

import java.lang.reflect.UndeclaredThrowableException;

import nortadex.com.frame.model.ToastAlertBox;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.aws.FrameClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public final class IdTokenRefreshableEndpoint implements IEndpoint {
    private final IEndpoint origin;

    public IdTokenRefreshableEndpoint(final IEndpoint origin) {
        this.origin = origin;
    }

    @Override
    public Observable<JsonElement> request(final Optional<?> payload) {
        try {
            return AuthManager.Instance
                    .getRefreshedAwsGatewayClient()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            handleErrorCase(throwable);
                        }
                    })
                    .flatMap(new Func1<FrameClient, Observable<JsonElement>>() {
                        @Override
                        public Observable<JsonElement> call(final FrameClient frameClient) {

                            // Runs once for each client the refresh emits, and passes the payload
                            // through unchanged.
                            return origin.request(payload);
                        }
                    });

        } catch (final UndeclaredThrowableException e) {
                    return Observable.error(new FrameApiException(FrameApiException.ErrorCode.GeneratedRestClientRuntimeException, e.getCause()));
        }
    }

    private void handleErrorCase(final Throwable throwable) {
        if (FrameApiException.isErrorCodeException(throwable, FrameApiException.ErrorCode.IdTokenRefreshFailed)) {
            ToastAlertBox.longDurationToast("Failed to login. Please go to account screen.");
        }
    }
}
