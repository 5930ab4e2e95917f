/*
 * Turns Lock authentication callbacks into two RxJava streams: credentials go to the result
 * subject, while a cancel or an error goes to the cancel subject. As PublishSubjects, they deliver
 * only to observers already subscribed when an event arrives.
 */
package nortadex.com.frame.model.auth;

import com.auth0.android.lock.AuthenticationCallback;
import com.auth0.android.lock.utils.LockException;
import com.auth0.android.result.Credentials;

import rx.Observable;
import rx.subjects.PublishSubject;

final class RxAuthCallback extends AuthenticationCallback {

    private final PublishSubject<Credentials> authResultPipe = PublishSubject.create();
    private final PublishSubject<Object> cancelAuthPipe = PublishSubject.create();

    Observable<Credentials> authEventsObservable() {
        return authResultPipe;
    }

    PublishSubject<Object> cancelAuthObservable() {
        return cancelAuthPipe;
    }

    @Override
    public void onAuthentication(final Credentials credentials) {
        authResultPipe.onNext(credentials);
    }

    @Override
    public void onCanceled() {
        cancelAuthPipe.onNext(new Object());
    }

    @Override
    public void onError(final LockException exception) {
        // An error terminates the cancel subject, so it delivers no events after this.
        cancelAuthPipe.onError(exception);
    }

}
