/*
 * Moves the app between screens by replacing fragments in one container of a host
 * FragmentActivity, or by starting separate activities for login and contact editing. Callers
 * either navigate at once or queue a route: a priority route, only ever ONBOARD, and a follow-up
 * route, of which proceedRoute consumes one per call, priority first. Several navigate branches
 * queue their own route before acting, so a later proceedRoute call replays it, and anonymous
 * users are redirected to login instead. Shared flags steer later calls: the fragment freeze set
 * by onboarding, the switch-activity flag that holds back the add-message fragment, and
 * forgot-password and restore markers that callers read.
 */
package nortadex.com.frame.navigation;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.auth0.android.lock.InitialScreen;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.account.LoadingInformationFragment;
import nortadex.com.frame.account.OnBoardProfileFragment;
import nortadex.com.frame.albums.picker.AlbumsPickerFragment;
import nortadex.com.frame.albums.review.AlbumReviewFragment;
import nortadex.com.frame.albums.review.PhotoAlbumStateHolder;
import nortadex.com.frame.campaign_join.CampaignJoinFragment;
import nortadex.com.frame.campaign_message.CampaignAddMessageFragment;
import nortadex.com.frame.campaign_select_recipients.CampaignSelectRecipientsFragment;
import nortadex.com.frame.campaign_selection.CampaignSelectionFragment;
import nortadex.com.frame.campaign_summary.CampaignSummaryFragment;
import nortadex.com.frame.card.history.SentPhotosListFragment;
import nortadex.com.frame.contacts.ContactHelper;
import nortadex.com.frame.contacts.view.add.AddEditContactActivity;
import nortadex.com.frame.contacts.view.select.SelectRecepientFragment;
import nortadex.com.frame.interstitial.InterstitialEntity;
import nortadex.com.frame.interstitial.InterstitialFragment;
import nortadex.com.frame.legal.LegalFragment;
import nortadex.com.frame.login.AccountFragment;
import nortadex.com.frame.message.AddMessageFragment;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.auth.SingleLoginVerifier;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.notification.NotificationListFragment;
import nortadex.com.frame.offer.OffersListFragment;
import nortadex.com.frame.share.ShareFragment;
import nortadex.com.frame.summary.DeliverySummaryFragment;
import nortadex.com.frame.support.SupportFragment;

import static nortadex.com.frame.model.auth.AuthManager.USER_LOGGED_IN_AUTHORIZING_INITIATED_EVENT;
import static nortadex.com.frame.model.functional.guava.Optional.absent;
import static nortadex.com.frame.model.functional.guava.Optional.fromNullable;
import static nortadex.com.frame.navigation.FrameRoute.*;

public final class AppNavigator {

    /**
     * One eagerly created instance is shared by every caller, so a route queued from one activity
     * is proceeded by whichever activity calls proceedRoute next.
     */
    private static final AppNavigator instance = new AppNavigator();

    public static AppNavigator instance() {
        return instance;
    }

    /**
     * Replayed by the next proceedRoute call when no priority route is queued; navigate writes it
     * for routes that must be re-entered later, such as LOGIN or OFFERS.
     */
    private volatile Optional<FrameRoute> routeToProceed = Optional.absent();
    /**
     * Taken by proceedRoute ahead of routeToProceed; restoreProfilePage and
     * proceedToOnboardingPageIfNeeded are the only writers of a value, always ONBOARD.
     */
    private volatile Optional<FrameRoute> priorityRoute = Optional.absent();

    /**
     * Raised by navigateToLoginPage before the login activity opens and lowered by the follow-up
     * path of proceedRoute; while raised, ADD_MESSAGE queues its route but adds no fragment.
     */
    private boolean isSwitchActivity;
    private boolean isProfileCheckNeeded;
    /**
     * Set true only by ONBOARD navigation and reset at the start of every proceedRoute call.
     */
    private boolean isFragmentFreeze;
    /**
     * Set by openLoginScreen when the requested screen is 2 and cleared only by
     * forgotPasswordVisited.
     */
    private boolean isForgotPassword;
    /**
     * Written through setRestoreInstance; ADD_MESSAGE navigation also resets it to false.
     */
    private boolean restored;


    private AppNavigator() {
        isSwitchActivity = false;
        isProfileCheckNeeded = false;
        isFragmentFreeze = false;
        isForgotPassword = false;
        restored = false;
    }

    public void setSwitchActivity(boolean isSwitchActivity) {
        this.isSwitchActivity = isSwitchActivity;
    }

    public boolean isFragmentFreeze() { return isFragmentFreeze; }

    public boolean isProfileCheckNeeded() {
        return isProfileCheckNeeded;
    }

    /**
     * Example after restoreProfilePage: the first call navigates ONBOARD and leaves HOME queued,
     * because the priority branch does not touch routeToProceed; the second call navigates HOME.
     */
    public void proceedRoute(FragmentActivity hostActivity) {
        isFragmentFreeze = false;

        if(priorityRoute.isPresent()) {
            FrameRoute route = priorityRoute.get();
            // Cleared before navigating, while any routeToProceed that navigate writes during this
            // call survives for the next one.
            priorityRoute = Optional.absent();
            navigate(route, hostActivity);
            priorityRoute = Optional.absent();
        } else if (routeToProceed.isPresent()) {
            // Lowering the flag here lets a replayed ADD_MESSAGE actually add its fragment.
            isSwitchActivity = false;

            FrameRoute route = routeToProceed.get();
            routeToProceed = Optional.absent();

            navigate(route, hostActivity);
            // Discards whatever navigate queued while replaying, so a replayed route such as
            // OFFERS or LOGIN is not queued again.
            routeToProceed = Optional.absent();
        }
    }

    /**
     * Null when the container holds no fragment.
     */
    public Fragment getCurrentFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
    }

    /**
     * Only queues the two routes; nothing changes on screen until proceedRoute runs.
     */
    public void restoreProfilePage() {
        priorityRoute = fromNullable(ONBOARD);
        routeToProceed = fromNullable(HOME);
    }

    public void clearRoutes(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();

        // The entry checked is the top one, which is the one popped.
        if(fm.getBackStackEntryCount() > 0) {
            String topFragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            popLoadingFragment(fm, topFragmentTag);
        }
        // Drops both queues, so no later proceedRoute replays a route queued before this call.
        priorityRoute = absent();
        routeToProceed = absent();
    }

    public void setRestoreInstance(boolean isRestored) { restored = isRestored; }

    public boolean isRestoreInstance() {
        return restored;
    }

    public boolean isForgotPassword() {
        return isForgotPassword;
    }

    public void forgotPasswordVisited() {
        isForgotPassword = false;
    }

    /**
     * Each branch tests a distinct constant, so at most one runs. LOGIN, ADD_MESSAGE,
     * DELIVERY_SUMMARY, OFFERS, PAST_FRAMES and CAMPAIGN_SUMMARY queue their own route before
     * acting, and INTERSTITIAL queues HOME, giving proceedRoute something to replay.
     */
    public void navigate(FrameRoute route, FragmentActivity activity) {

        // Without an activity there is no FragmentManager; a toast on the application context is
        // shown and no route is queued.
        if(activity == null) {
            Toast.makeText(FrameApplication.getInstance().getApplicationContext(),
                    R.string.unknown_error_msg,
                    Toast.LENGTH_LONG).show();
            return;
        }

        FragmentManager fm = activity.getSupportFragmentManager();

        if (route == HOME) {
            navigateToAlbumReviewPage(fm);
        }

        if (route == LOGIN) {
            routeToProceed = fromNullable(LOGIN);
            navigateToLoginPage(activity);
        }

        if (route == SELECT_CONTACT) {
            navigateToContactSelectPage(fm);
        }

        if (route == SELECT_ALBUM) {
            navigateToAlbumPickerPage(fm);
        }

        if (route == ADD_EDIT_CONTACT) {
            navigateToAddEditContactPage(activity);
        }

        if (route == ADD_MESSAGE) {
            // Entering the message page always resets the marker read through isRestoreInstance.
            setRestoreInstance(false);
            routeToProceed = fromNullable(ADD_MESSAGE);
            navigateToAddMessagePage(activity);
        }

        if (route == DELIVERY_SUMMARY) {
            routeToProceed = fromNullable(DELIVERY_SUMMARY);
            navigateToDeliverySummaryPage(activity);
        }

        if (route == INTERSTITIAL) {
            // The interstitial is shown as a root without a back-stack entry, and HOME is what the
            // next proceedRoute opens after it.
            routeToProceed = fromNullable(HOME);
            navigateToInterstitialPage(fm);
        }

        if (route == OFFERS) {
            routeToProceed = fromNullable(OFFERS);
            navigateToOffersPage(activity);
        }

        if (route == ONBOARD) {
            // Freeze fragment routes until proceedRoute is called
            isFragmentFreeze = true;
            navigateToOnboardProfilePage(fm);
        }

        if (route == PAST_FRAMES) {
            routeToProceed = fromNullable(PAST_FRAMES);
            navigateToPastFrames(activity);
        }

        if (route == SUPPORT) {
            navigateToSupportPage(fm);
        }

        if (route == SHARE) {
            navigateToSharePage(fm);
        }

        if (route == CAMPAIGN_SELECTION) {
            navigateToCampaignSelection(activity);
        }

        if (route == CAMPAIGN_JOIN) {
            navigateToCampaignJoin(activity);
        }

        if (route == CAMPAIGN_SELECT_RECIPIENT) {
            navigateToCampaignSelectRecipient(activity);
        }

        if (route == CAMPAIGN_ADD_MESSAGE) {
            navigateToCampaignAddMessagePage(activity);
        }

        if (route == CAMPAIGN_SUMMARY) {
            routeToProceed = fromNullable(CAMPAIGN_SUMMARY);
            navigateToCampaignSummaryPage(activity);
        }

        if (route == LEGAL) {
            navigateToLegalPage(activity);
        }
    }

    /**
     * Example: requesting LOG_IN without a single user opens SIGN_UP with log-in and sign-up both
     * allowed; with a single user it opens LOG_IN, hides the main title and disallows sign-up. Any
     * other requested screen allows neither log-in nor sign-up.
     */
    public void openLoginScreen(Activity activity, int initialScreen) {
        // Value 2 queues LOGIN for replay and raises the forgot-password flag.
        if(initialScreen == 2) {
            routeToProceed = fromNullable(FrameRoute.LOGIN);
            isForgotPassword = true;
        }

        Intent intent = AuthManager.Instance.getLockBuilder()
                .initialScreen(initialScreen == InitialScreen.LOG_IN
                        && !SingleLoginVerifier.instance.isSingleUser()
                        ? InitialScreen.SIGN_UP : initialScreen)
                .closable(true)
                .hideMainScreenTitle(SingleLoginVerifier.instance.isSingleUser())
                .withScheme(activity.getString(R.string.auth0_social_auth_scheme))
                .allowLogIn(initialScreen == InitialScreen.LOG_IN)
                .allowSignUp(initialScreen == InitialScreen.LOG_IN
                        ? !SingleLoginVerifier.instance.isSingleUser() : false)
                .build(activity).newIntent(activity);
        activity.startActivity(intent);
        // Announces through the local broadcast manager that authorization has started, right
        // after the login activity is launched.
        FrameApplication.localBroadcastManager().sendBroadcast(new Intent(USER_LOGGED_IN_AUTHORIZING_INITIATED_EVENT));
    }

    /**
     * hasProfile is unboxed, so it must not be null. Without a profile ONBOARD becomes the
     * priority route, and HOME is queued behind it only when the container is empty or shows the
     * album review. Example: with no profile the interstitial does not block proceeding, since a
     * priority route is present; with a profile and no earlier priority route it does.
     */
    public void proceedToOnboardingPageIfNeeded(FragmentActivity activity, Boolean hasProfile) {

        Fragment fragment = getCurrentFragment(activity);

        if (!hasProfile) {
            priorityRoute = fromNullable(ONBOARD);

            if(fragment == null || fragment instanceof AlbumReviewFragment) {
                routeToProceed = fromNullable(HOME);
            }
        }

        if(!(fragment instanceof InterstitialFragment) || priorityRoute.isPresent()) {
            proceedRoute(activity);
        }
    }

    private void navigateToAlbumReviewPage(FragmentManager fm) {

        // The album name is read before the back stack is cleared and written back afterwards, so
        // the new album review fragment sees the name held before the clear.
        final String albumName = PhotoAlbumStateHolder.Instance.getAlbumName();

        clearFragmentsBackStack(fm);

        PhotoAlbumStateHolder.Instance.setAlbumName(albumName);

        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // was saved.
        fm.beginTransaction()
                .replace(R.id.fragments_container, AlbumReviewFragment.createAlbumFragment(), AlbumReviewFragment.TAG)
                .addToBackStack(AlbumReviewFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void navigateToContactSelectPage(FragmentManager fm) {
        fm.beginTransaction()
                .replace(R.id.fragments_container, new SelectRecepientFragment(), SelectRecepientFragment.TAG)
                .addToBackStack(SelectRecepientFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void navigateToAlbumPickerPage(FragmentManager fm) {
        // The picker ends up as the only back-stack entry.
        clearFragmentsBackStack(fm);

        fm.beginTransaction()
                .replace(R.id.fragments_container, AlbumsPickerFragment.newInstance(), AlbumsPickerFragment.TAG)
                .addToBackStack(AlbumsPickerFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The saved contact, when present, is passed as the activity's extras; otherwise the activity
     * starts with none.
     */
    private void navigateToAddEditContactPage(FragmentActivity activity) {
        isProfileCheckNeeded = false;

        Intent intent = new Intent(activity, AddEditContactActivity.class);
        if (ContactHelper.getSavedContact().isPresent()) {
            intent.putExtras(ContactHelper.getSavedContact().get());
        }
        activity.startActivity(intent);
    }

    private void navigateToAddMessagePage(FragmentActivity activity) {
        // While the switch-activity flag is raised only the queued route remains; the fragment is
        // added when proceedRoute replays ADD_MESSAGE after lowering the flag.
        if(!isSwitchActivity) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_container, new AddMessageFragment(), AddMessageFragment.TAG)
                    .addToBackStack(AddMessageFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The campaign pages use commit(), which throws IllegalStateException if the activity state
     * has already been saved, unlike the commitAllowingStateLoss used elsewhere.
     */
    private void navigateToCampaignSelection(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, new CampaignSelectionFragment(), CampaignSelectionFragment.TAG)
                .addToBackStack(CampaignSelectionFragment.TAG)
                .commit();
    }

    private void navigateToCampaignJoin(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, new CampaignJoinFragment(), CampaignJoinFragment.TAG)
                .addToBackStack(CampaignJoinFragment.TAG)
                .commit();
    }

    private void navigateToCampaignSelectRecipient(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, new CampaignSelectRecipientsFragment(),
                        CampaignSelectRecipientsFragment.TAG)
                .addToBackStack(CampaignSelectRecipientsFragment.TAG)
                .commit();
    }

    private void navigateToCampaignAddMessagePage(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, new CampaignAddMessageFragment(), CampaignAddMessageFragment.TAG)
                .addToBackStack(CampaignAddMessageFragment.TAG)
                .commit();
    }

    /**
     * Anonymous users get login, with DELIVERY_SUMMARY still queued by navigate for a later
     * replay.
     */
    private void navigateToDeliverySummaryPage(FragmentActivity activity) {

        if(AuthManager.Instance.isAnonymousUser()) {
            navigateToLoginPage(activity);
        } else {
            // An onboarding page on top is popped first; the pop runs immediately, so the next
            // check sees the fragment beneath it.
            if (getCurrentFragment(activity) instanceof OnBoardProfileFragment) {
                popBackStackSafely(activity.getSupportFragmentManager());
            }

            // Nothing is added when the album review is, or has just become, the current fragment.
            if(getCurrentFragment(activity) instanceof AlbumReviewFragment) {
                return;
            }

            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_container, new DeliverySummaryFragment(), DeliverySummaryFragment.TAG)
                    .addToBackStack(DeliverySummaryFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    private void navigateToCampaignSummaryPage(FragmentActivity activity) {
        if (AuthManager.Instance.isAnonymousUser()){
            navigateToLoginPage(activity);
            return;
        }

        // Cleared only after the anonymous check, so CAMPAIGN_SUMMARY stays queued just on the
        // login path; once reached here it is not replayed.
        routeToProceed = absent();
        Fragment fragment;
        // Already on the summary, so no duplicate is added.
        if ((fragment = getCurrentFragment(activity)) instanceof CampaignSummaryFragment) {
            return;
        }

        if(fragment instanceof OnBoardProfileFragment) {
            popBackStackSafely(activity.getSupportFragmentManager());
        }

        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, new CampaignSummaryFragment(), CampaignSummaryFragment.TAG)
                .addToBackStack(CampaignSummaryFragment.TAG)
                .commit();
    }

    /**
     * The stack is cleared first; the interstitial is built from InterstitialEntity.currentEntity
     * and added without a back-stack entry or tag.
     */
    private void navigateToInterstitialPage(FragmentManager fm) {
        clearFragmentsBackStack(fm);

        fm.beginTransaction()
                .replace(R.id.fragments_container, InterstitialFragment.newInstance(InterstitialEntity.currentEntity))
                .commitAllowingStateLoss();
    }

    /**
     * Anonymous users get login with OFFERS still queued; others get the offers list without a
     * back-stack entry.
     */
    private void navigateToOffersPage(FragmentActivity activity) {
        if(AuthManager.Instance.isAnonymousUser()) {
            navigateToLoginPage(activity);
        } else {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_container, new OffersListFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A logged-in user gets the account page as the only content after the back stack is cleared,
     * and the single-user flag is set; anyone else goes to the Lock login activity with the
     * switch-activity flag raised.
     */
    private void navigateToLoginPage(FragmentActivity activity) {
        if (AuthManager.Instance.isLoggedInUser()) {
            SingleLoginVerifier.instance.setUserFlag();

            clearFragmentsBackStack(activity.getSupportFragmentManager());

            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_container, new AccountFragment())
                    .commitAllowingStateLoss();
        } else {
            setSwitchActivity(true);
            openLoginScreen(activity, InitialScreen.LOG_IN);
        }
    }

    private void navigateToOnboardProfilePage(FragmentManager fm) {
        Fragment fragment;
        // Returns early when onboarding is already shown, so repeated ONBOARD routes, such as
        // those from proceedToOnboardingPageIfNeeded, do not stack copies.
        if (((fragment = fm.findFragmentById(R.id.fragments_container)) != null)
                && (fragment instanceof OnBoardProfileFragment)) {
            return;
        }

        fm.beginTransaction()
                .replace(R.id.fragments_container, new OnBoardProfileFragment(), OnBoardProfileFragment.TAG)
                .addToBackStack(OnBoardProfileFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void navigateToNotificationsPage(FragmentManager fm) {
        fm.beginTransaction()
                .replace(R.id.fragments_container, new NotificationListFragment(), NotificationListFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void navigateToPastFrames(FragmentActivity activity) {
        if(AuthManager.Instance.isAnonymousUser()) {
            navigateToLoginPage(activity);
        } else {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragments_container, SentPhotosListFragment.createFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Support, legal, offers and past frames replace the container without adding a back-stack
     * entry.
     */
    private void navigateToSupportPage(FragmentManager fm) {
        fm.beginTransaction()
                .replace(R.id.fragments_container, new SupportFragment(), SupportFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void navigateToSharePage(FragmentManager fm) {
        fm.beginTransaction()
                .replace(R.id.fragments_container, new ShareFragment(), ShareFragment.TAG)
                .addToBackStack(ShareFragment.TAG)
                .commitAllowingStateLoss();
    }

    private void navigateToLegalPage(FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, new LegalFragment(), LegalFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Compares only the given tag; the entry popped is always the current top, so the tag must be
     * the top entry's.
     */
    private void popLoadingFragment(FragmentManager fm, String topFragmentTag) {
        try {
            if (topFragmentTag.equals(LoadingInformationFragment.TAG)) {
                popBackStackSafely(fm);
            }
        } catch (IllegalStateException exception) {
            // There's no way to avoid getting this if saveInstanceState has already
            // been called.
        }
    }

    /**
     * The check looks for the loading fragment by tag anywhere in the manager, while
     * popBackStackSafely acts on whatever entry is on top.
     */
    public void popAuthorizingFragment(FragmentManager fragmentManager) {
        try {
            LoadingInformationFragment loadingFragment = (LoadingInformationFragment) fragmentManager
                    .findFragmentByTag(LoadingInformationFragment.TAG);

            if (loadingFragment != null) {
                popBackStackSafely(fragmentManager);
            }
        } catch (IllegalStateException exception) {
            // There's no way to avoid getting this if saveInstanceState has already
            // been called.
        }
    }

    /**
     * removeTopFragmentFromBackstack removes the top entry's fragment without popping it, so the
     * count the loop reads stays the same on each pass; popBackStackImmediate with a null name and
     * INCLUSIVE then pops every entry at once.
     */
    private void clearFragmentsBackStack(FragmentManager fm) {
        try {
            for(int i = 0; i < fm.getBackStackEntryCount(); i++ ) {
                removeTopFragmentFromBackstack(fm);
            }

            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException exception) {
            // There's no way to avoid getting this if saveInstanceState has already
            // been called.
        }
    }

    /**
     * Acts only on the top entry, and only when a fragment carries that entry's name as its tag;
     * every addToBackStack in this class uses the fragment's tag as the name. On an empty stack
     * the index is -1 and nothing happens; otherwise the fragment is removed and the entry popped
     * synchronously.
     */
    private void popBackStackSafely(FragmentManager fm) {
        int index = fm.getBackStackEntryCount() - 1;

        if (index >= 0) {
            FragmentManager.BackStackEntry backEntry = fm
                    .getBackStackEntryAt(index);

            String tag = backEntry.getName();

            Fragment fragment = fm.findFragmentByTag(tag);

            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                fm.popBackStackImmediate();
            }
        }
    }

    /**
     * Removes only the fragment; the entry stays on the stack until clearFragmentsBackStack pops
     * it.
     */
    private void removeTopFragmentFromBackstack(FragmentManager fm) {
        int index = fm.getBackStackEntryCount() - 1;

        if (index >= 0) {
            // get the topmost backstack entry...
            FragmentManager.BackStackEntry backEntry = fm
                    .getBackStackEntryAt(index);

            String tag = backEntry.getName();

            Fragment fragment = fm.findFragmentByTag(tag);

            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
