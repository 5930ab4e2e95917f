/*
 * Abstract base for the app's fragments that ties lifecycle callbacks to shared services. onCreate
 * obtains dependencies, then parses arguments. onStart obtains an Rx subscription accumulator and
 * starts listening for credit updates, and onStop disposes the accumulator and stops listening.
 * Subscriptions tied to the view are cleared in onDestroyView. A keyboard visibility listener is
 * attached to the activity's fragments container whenever that container exists. Subclasses
 * customize behaviour by overriding the empty hooks: parseArguments, onCreditsCountUpdated,
 * getPageName, getPageNavItemId, obtainDependencies and onBackPressed.
 */
package nortadex.com.frame.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.IPageSelectionAware;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.common.widget.KeyboardAwareContainer;
import nortadex.com.frame.credits.CreditCounter;
import nortadex.com.frame.injection.IDependenciesAware;
import nortadex.com.frame.model.ToastAlertBox;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.functional.reactive.RxDisposableSubscription;

import org.apache.commons.lang3.StringUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment
 */

public abstract class BaseFragment extends Fragment implements IDependenciesAware {

    /**
     * Request code passed to permission requests; it only has to differ from this fragment's other
     * request codes.
     */
    protected static final int PERMISSIONS_REQUEST_READ_CONTACTS = 9817;
    /**
     * Kept in a field so that onStop unregisters the same instance onStart registered.
     */
    private final BroadcastReceiver onCreditsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The broadcast carries no value, so the current balance is read from the counter,
            // absent if unknown.
            BaseFragment.this.onCreditsCountUpdated(CreditCounter.Instance.getCredits());
        }
    };
    /**
     * Container of Rx subscriptions accumulator to dispose all of them in
     * {@link BaseFragment#onStop() stop()} method.
     */
    protected RxDisposableSubscription rxSubscriptionsAccumulator;
    // Requests whose results go to the current view: released when the view is destroyed.
    private final CompositeSubscription viewSubscriptions = new CompositeSubscription();
    /**
     * Remembered so onActivityCreated can attach it if the container was missing when it was set,
     * and onDestroyView can detach it.
     */
    private KeyboardAwareContainer.SoftKeyboardVisibilityListener keyboardVisibilityListener;

    /**
     * Null text gives an empty string instead of a null.
     */
    protected static String text(final TextView textView) {
        return textView.getText() != null ? textView.getText().toString() : StringUtils.EMPTY;
    }

    /**
     * Text that is only whitespace counts as blank.
     */
    protected static boolean isBlank(final TextView textView) {
        return StringUtils.isBlank(BaseFragment.text(textView));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before parseArguments, so subclasses can use their dependencies while parsing.
        obtainDependencies();
        // A fragment without arguments receives Bundle.EMPTY, so parseArguments never gets null.
        parseArguments(Optional.fromNullable(getArguments()).or(Bundle.EMPTY));
    }

    /**
     * Method does simply remove all previously added views into this container.
     *
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @SuppressWarnings("RefusedBequest")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Clears any views already in the container before this fragment adds its own; a null
        // container is skipped.
        if (container != null) {
            container.removeAllViews();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void obtainDependencies() {
        // default empty callback
    }

    /**
     * Returns null when the fragment is detached or when fragments_container is not a
     * KeyboardAwareContainer.
     */
    private KeyboardAwareContainer getKeyboardAwareContainer() {
        if (getActivity() == null) {
            return null;
        }
        final View view = getActivity().findViewById(R.id.fragments_container);

        if (!(view instanceof KeyboardAwareContainer)) {
            return null;
        }

        return (KeyboardAwareContainer) view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches a listener that was set before the activity's container could be found.
        if (keyboardVisibilityListener != null && getKeyboardAwareContainer() != null) {
            getKeyboardAwareContainer().addListener(keyboardVisibilityListener);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches before the view goes, so the container stops calling into a fragment with no
        // view.
        if (getKeyboardAwareContainer() != null) {
            getKeyboardAwareContainer().removeListener(keyboardVisibilityListener);
        }
        // clear() unsubscribes everything but keeps the composite usable for the next view;
        // unsubscribe() would make later adds unsubscribe at once.
        viewSubscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Rebroadcasts the cached balance, so onCreditsCountUpdated runs again once the menu
        // exists.
        CreditCounter.Instance.fetchCreditsCount();
    }

    protected void clearOptionsMenu() {
        // Does nothing when the host is not MainActivity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getToolbarView().getMenu().clear();
        }
    }

    protected final Optional<IPageNavigator> getPageNavigator() {
        // Absent when the fragment is detached or the host does not implement IPageNavigator.
        return Optional.fromNullable(getActivity() instanceof IPageNavigator ? (IPageNavigator) getActivity() : null);
    }

    protected final void addToDisposablePool(final Subscription subscription) {
        // Calling this before the first onStart is a programming error and throws.
        if (rxSubscriptionsAccumulator == null) {
            throw new IllegalStateException("Rx subscriptions accumulator has not been " +
                    "created yet. You have to initiate any data loading operations in " +
                    "onStart() callback.");
        }
        // A subscription is kept only while the accumulator is fresh; otherwise it is not tracked
        // here.
        if (rxSubscriptionsAccumulator.isFresh()) {
            rxSubscriptionsAccumulator.addSubscription(subscription);
        }
    }

    /**
     * For requests started with the view, or by a tap on it, that do not start again on the next
     * onStart(): they are released in onDestroyView().
     */
    protected final void addToViewDisposablePool(final Subscription subscription) {
        // Unlike addToDisposablePool, this works at any time and outlives onStop, up to
        // onDestroyView.
        viewSubscriptions.add(subscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host which page is showing each time the fragment resumes, turning a null name
        // into "".
        if (getActivity() instanceof IPageSelectionAware) {
            ((IPageSelectionAware) getActivity()).onPageSelected(
                    StringUtils.defaultString(getPageName()), getPageNavItemId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop disposed the previous accumulator, so each start makes sure addToDisposablePool
        // has one it can fill.
        rxSubscriptionsAccumulator = RxDisposableSubscription.newInstanceIfNotFresh(rxSubscriptionsAccumulator);
        // Credit updates reach this fragment only between onStart and onStop.
        FrameApplication.localBroadcastManager()
                .registerReceiver(onCreditsUpdatedReceiver,
                        new IntentFilter(CreditCounter.CREDITS_UPDATED_BROADCAST));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * In this base class it does dispose all previously created Rx subscriptions.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Disposes pending work first, then stops listening for credit updates.
        if (rxSubscriptionsAccumulator != null) {
            rxSubscriptionsAccumulator.dispose();
        }
        FrameApplication.localBroadcastManager().unregisterReceiver(onCreditsUpdatedReceiver);
    }

    /**
     * Called from onCreate() with the fragment arguments, or an empty bundle if there are none.
     *
     * @param args bundle to parse.
     */
    protected void parseArguments(Bundle args) {
        /** To be overriden in subclasses */
    }

    /**
     * If the container cannot be found yet, onActivityCreated attaches the listener later.
     */
    protected void setKeyboardVisibilityListener(final KeyboardAwareContainer.SoftKeyboardVisibilityListener keyboardVisibilityListener) {
        this.keyboardVisibilityListener = keyboardVisibilityListener;
        if (getKeyboardAwareContainer() != null) {
            getKeyboardAwareContainer().addListener(this.keyboardVisibilityListener);
        }
    }

    /**
     * Absent means the balance is unknown or the user is logged out.
     */
    protected void onCreditsCountUpdated(Optional<Integer> creditsOptional) {
        /**
         * To be overriden in subclasses. Default implementation is empty.
         */
    }

    protected final void showToast(final String messageText) {
        ToastAlertBox.longDurationToast(messageText);
    }

    /**
     * Throws when the host is not MainActivity, and also when the fragment is detached, since null
     * fails the instanceof test.
     */
    protected final MainActivity asMainActivity() {
        if (getActivity() instanceof MainActivity) {
            return (MainActivity) getActivity();
        } else {
            throw new IllegalStateException("getActivity() expected to be MainActivity!");
        }
    }

    /**
     * An empty name is passed to the host in onResume unless a subclass overrides this.
     */
    protected String getPageName() {
        return StringUtils.EMPTY;
    }

    /**
     * 0 is the default nav item id reported in onResume.
     */
    protected int getPageNavItemId() {
        return 0;
    }

    protected void setToolbarVisibility(final boolean isToolbarVisible) {
        // Goes through asMainActivity(), so it throws with any other host.
        asMainActivity().getToolbarView().setVisibility(isToolbarVisible ? View.VISIBLE : View.GONE);
    }

    public void onBackPressed() {
        // default empty callback
    }

    protected void shareAppViaIntent() {
        // The share tap is tracked before the link request, so it is counted even if the link
        // fails.
        FrameApplication.trackSimpleStatisticEvent("Get more", "tap on share at the top");

        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("shareScreen/1")
                .setTitle(getString(R.string.checkout_frameshot_text));
        LinkProperties linkProperties = new LinkProperties()
                .setFeature("sharing");

        // The link is created asynchronously. On error, or once the fragment has left its
        // activity, the share sheet is silently not shown.
        branchUniversalObject.generateShortUrl(getContext(), linkProperties,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        // isAdded() is checked because getString and startActivity need an
                        // attached fragment.
                        if (error == null && isAdded()) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    getString(R.string.checkout_frameshot_text));
                            sendIntent.putExtra(Intent.EXTRA_TEXT,
                                    getString(R.string.checkout_frameshot_text) + " " + url);
                            // The chooser lets the user pick the target app; the text is the share
                            // message followed by the link.
                            startActivity(Intent.createChooser(sendIntent,
                                    getString(R.string.checkout_frameshot_text)));
                        }
                    }
                });
    }

    protected void setToolbarBorderVisibility(boolean isToolbarBorderVisible) {
        // The border is looked up inside the toolbar's grandparent view, so it depends on that
        // layout nesting and on the host being MainActivity.
        MainActivity main = (MainActivity) getActivity();
        final View lineView = ((View) (main.getToolbarView().getParent().getParent())).
                findViewById(R.id.toolbar_border);

        if (isToolbarBorderVisible) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }
}
