package nortadex.com.frame.model.functional.reactive;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing by default, so subclasses override only what they need.
 * onError only logs the error and never rethrows it.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

    private static final String TAG = SimpleSubscriber.class.getSimpleName();

    @Override
    public void onCompleted() {
        // default empty callback
    }

    @Override
    public void onError(final Throwable e) {
        Log.w(TAG, "Unhandled error in subscriber", e);
    }

    @Override
    public void onNext(final T t) {
        // default empty callback
    }
}
