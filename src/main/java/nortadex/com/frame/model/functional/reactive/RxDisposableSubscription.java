package nortadex.com.frame.model.functional.reactive;

import nortadex.com.frame.model.functional.IDisposable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Collects Rx subscriptions and unsubscribes them all at once in dispose. Once disposed it is no
 * longer fresh, and subscriptions added later are unsubscribed at once.
 */
public final class RxDisposableSubscription implements IDisposable {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Returns the given instance while it is still fresh, otherwise a new one (also for null).
     */
    public static RxDisposableSubscription newInstanceIfNotFresh(final RxDisposableSubscription previous) {
        return previous != null && previous.isFresh() ? previous : new RxDisposableSubscription();
    }

    public boolean isFresh() {
        return !subscriptions.isUnsubscribed();
    }

    public void addSubscription(final Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void dispose() {
        subscriptions.unsubscribe();
    }
}
