/*
 * Keeps the signed-in user's credit balance in one process-wide enum instance, where -1 means
 * unknown or logged out, and tells the app when it changes through a local broadcast. Login
 * events, connectivity changes and a 30-second timer each push a trigger into a PublishSubject.
 * The subject's subscriber reads the balance from the REST API (or -1 for an anonymous user),
 * stores it on the main thread and sends the broadcast. Listeners then call getCredits() for the
 * value, since the broadcast carries none. fetchFreshCreditsCount() gives callers a one-off read
 * that also stores its result.
 */
package nortadex.com.frame.credits;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.model.ConnectivityProvider;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.functional.IFunction1;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Singleton class with extracting and tracking user account related information.
 */
public enum CreditCounter {
    Instance;

    private static final String TAG = CreditCounter.class.getCanonicalName();
    /**
     * The action is built from the canonical class name, so it is unique to this class; the intent
     * carries no extras.
     */
    public static final String CREDITS_UPDATED_BROADCAST = TAG + ".CREDITS_UPDATED_BROADCAST";
    /**
     * Sentinel for "no balance known"; getCredits() reports absent for this value or anything
     * below it.
     */
    public static final int NO_CREDITS_VALUE = -1;
    /**
     * If more than that, should be simply display maximum.
     */
    private static final int MAX_DISPLAY_CREDITS = 99;
    /**
     * Volatile because it is written from the main thread and, through fetchFreshCreditsCount(),
     * from an IO thread, and read from any thread.
     */
    private volatile int credits = NO_CREDITS_VALUE;
    /**
     * A PublishSubject drops triggers sent before it has a subscriber, and an onError ends it for
     * good.
     */
    private final PublishSubject<Object> fetchUserCreditsPipe = PublishSubject.create();

    /**
     * initUserCreditsFetcher() must run before scheduleCreditCounterPeriodicRefresh(), whose
     * startWith emits at once; otherwise the first trigger would reach a subject with no
     * subscriber and be lost.
     */
    CreditCounter() {
        fetchCreditsOnUserLogin();
        fetchCreditsOnNetworkConnectionRestored();
        resetCreditsOnUserLogout();
        initUserCreditsFetcher();
        scheduleCreditCounterPeriodicRefresh();
    }

    /**
     * Broadcasts even when the value is unchanged, and on the caller's thread.
     */
    public void setCredits(final int credits) {
        this.credits = credits;
        emmitCreditCountUpdatedBroadcast();
    }

    /**
     * Makes no network call: it only rebroadcasts so listeners reread the cached value.
     */
    public void fetchCreditsCount() {
        emmitCreditCountUpdatedBroadcast();
    }

    /**
     * Returns absent if credits value not read from AWS REST API yet or user is unauthorized.
     *
     * @return current user credits account balance.
     */
    public Optional<Integer> getCredits() {
        // Example: 0 gives present(0), and -1 gives absent.
        return credits > NO_CREDITS_VALUE ? Optional.of(credits) : Optional.<Integer>absent();
    }

    public boolean hasEnoughCredits() {
        // A known balance of 0 counts as not enough.
        return getCredits().isPresent() && getCredits().get() > 0;
    }

    public static String formatDisplayCredits(final Integer credits) {
        // Caps the shown number: 150 becomes "99" and 42 stays "42"; values at or below 99, -1
        // included, pass through unchanged.
        return String.valueOf(credits > MAX_DISPLAY_CREDITS ? MAX_DISPLAY_CREDITS : credits);
    }

    /**
     * Triggers fetching of user credits from the server and returns Observable with operation result.
     *
     * @return Observable with the operation result.
     */
    public Observable<Integer> fetchFreshCreditsCount() {
        // For an anonymous user this returns -1 without changing the stored balance.
        if (AuthManager.Instance.isAnonymousUser()) {
            return Observable.just(NO_CREDITS_VALUE);
        }
        // Unlike the trigger pipe, REST errors reach the subscriber here, and the map runs on the
        // IO thread, so setCredits broadcasts from there.
        return FrameRestApi.Instance.getUserInfo()
                .subscribeOn(Schedulers.io())
                .map(new Func1<UserInfo, Integer>() {
                    @Override
                    public Integer call(final UserInfo userInfo) {
                        setCredits(userInfo.getCredits());
                        return userInfo.getCredits();
                    }
                });
    }

    /**
     * Initializes fetchUserCreditsPipe.
     */
    private void initUserCreditsFetcher() {
        // flatMap lets overlapping fetches run at the same time, and their results are applied in
        // the order they complete.
        fetchUserCreditsPipe.flatMap(new Func1<Object, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final Object triggerEvent) {
                return readCreditCounterIfUserLoggedIn();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Integer>() {
                    @Override
                    public void onNext(final Integer credits) {
                        setCredits(credits);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Once this runs, the pipe's subscription has ended and later triggers
                        // start no fetch.
                        super.onError(e);
                        Log.e(TAG, "", e);
                    }
                });
    }

    private void fetchCreditsOnUserLogin() {
        // Refetches once login authorization finishes, so the balance is known as soon as the user
        // is signed in.
        FrameApplication.localBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                triggerCreditCounterFetch();
            }
        }, new IntentFilter(AuthManager.USER_LOGGED_IN_AUTHORIZING_COMPLETED_EVENT));
    }

    /**
     * Registered on the application context, so it lives as long as the process; it fires on every
     * connectivity change, but fetches only when a network is available.
     */
    private void fetchCreditsOnNetworkConnectionRestored() {
        FrameApplication.getInstance()
                .getApplicationContext()
                .registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (ConnectivityProvider.isNetworkAvailable()) {
                            triggerCreditCounterFetch();
                        }
                    }
                }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void resetCreditsOnUserLogout() {
        FrameApplication.localBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Has the same effect as setCredits(NO_CREDITS_VALUE): listeners see absent after
                // logout.
                credits = NO_CREDITS_VALUE;
                emmitCreditCountUpdatedBroadcast();
            }
        }, new IntentFilter(AuthManager.USER_LOGGED_OUT_EVENT));
    }

    private void scheduleCreditCounterPeriodicRefresh() {
        // startWith(-1L) gives one fetch at construction, then one every 30 seconds; the tick
        // value is ignored.
        Observable.interval(30L, TimeUnit.SECONDS)
                .startWith(-1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(final Long aLong) {
                        CreditCounter.this.triggerCreditCounterFetch();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        super.onError(e);
                        // Passes the timer error into the pipe, which ends the credit fetcher as
                        // well.
                        fetchUserCreditsPipe.onError(e);
                        Log.e(TAG, "", e);
                    }
                });
    }

    private void triggerCreditCounterFetch() {
        // Only the event matters; its payload is never read.
        fetchUserCreditsPipe.onNext(new Object());
    }

    private Observable<Integer> readCreditCounterIfUserLoggedIn() {
        if (AuthManager.Instance.isAnonymousUser()) {
            return Observable.just(NO_CREDITS_VALUE);
        }
        return FrameRestApi.Instance.getUserInfo()
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, UserInfo>() {
                    @Override
                    public UserInfo call(Throwable throwable) {
                        return null;
                    }
                })
                .map(new Func1<UserInfo, Integer>() {
                    @Override
                    public Integer call(UserInfo userInfo) {
                        return Optional.fromNullable(userInfo)
                                .flatMap(new IFunction1<UserInfo, Optional<Integer>>() {
                                    @Override
                                    public Optional<Integer> call(UserInfo input) {
                                        // A response with no credits value also maps to -1.
                                        return Optional.fromNullable(input.getCredits());
                                    }
                                })
                                .or(NO_CREDITS_VALUE);
                    }
                });
    }

    private void emmitCreditCountUpdatedBroadcast() {
        // Delivered only inside this app process, through the app's LocalBroadcastManager.
        FrameApplication.localBroadcastManager()
                .sendBroadcast(new Intent(CREDITS_UPDATED_BROADCAST));
    }
}
