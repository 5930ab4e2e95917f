/*
 * Drives sign-up, log-in, onboarding and the account page through MainActivity against the local
 * backend, checking screens, toasts, dialogs and the drawer's credits label, and reading stored
 * data back with FrameRestApi calls. Each test launches the app, signs in on the LockActivity the
 * app starts, and uses waitFor to run the main looper until an asynchronous answer shows. fetch
 * subscribes to an app call and lets waitFor run the looper until its item arrives; type and
 * doneEnabled idle the looper so that text watchers and menu updates have run before a check.
 * closeTheApp takes the activity through pause, stop and destroy after each test.
 */
package nortadex.com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.lock.LockActivity;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.DeviceContactsProvider;
import nortadex.com.frame.account.OnBoardProfileFragment;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.review.AlbumReviewFragment;
import nortadex.com.frame.card.history.SentPhotosListFragment;
import nortadex.com.frame.login.AccountFragment;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;

import rx.Observable;

/** Job 11 (log in or sign up), job 12 (onboarding), job 13 (account) and the drawer's credits label. */
public class AccountTest extends AppTestBase {

    /**
     * A new device: once a user has onboarded, the app offers only log-in (SingleLoginVerifier),
     * and its flag lives in external storage, which outlasts a test.
     */
    /**
     * The activity leaves as on a device, so that its login receivers do not answer (and take the
     * waiting route of) the next test's login: the broadcast manager outlasts a test.
     */
    @After
    public void closeTheApp() {
        // The calls follow the lifecycle order, so each callback runs as on a device; JUnit runs
        // this subclass @After before the base class's, which then destroys any transfer service.
        controller.pause().stop().destroy();
    }

    @Test
    public void signUpShowsLoadingThenOnboardingAndLogInRunsTheWaitingRoute() {
        // launch idles the looper once, so the home screen is set up before the drawer is used.
        MainActivity activity = launch();

        // The e-mail carries System.nanoTime(), so every run signs up a new account and the app
        // goes to onboarding instead of an existing profile.
        String email = signUpAndOnboard("Kim", "94110");
        // All shown dialogs are searched, not the latest one, because the verify-email dialog
        // opens after the loading dialog and becomes the latest.
        Dialog loading = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof MaterialDialog
                        && "Loading...".equals(((MaterialDialog) dialog).getContentView().getText().toString()))
                .findFirst().orElseThrow(() -> new AssertionError("no loading dialog"));
        // By the time onboarding is done the loading dialog must be dismissed, not left over the
        // next page.
        assertFalse(loading.isShowing());

        // The onboarded account logs in again from Past frames, which waits for the login.
        logOut();
        // As an anonymous user, Past frames opens the login screen instead of the page.
        tapDrawerItem(R.id.nav_past_frames);
        // peek, not get: the started intent stays queued, so signIn can take it with
        // getNextStartedActivity.
        assertEquals(LockActivity.class.getName(),
                shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        // The existing account uses the log-in button; after the session arrives, the route that
        // waited for it is expected to open Past frames.
        signIn(email, LockActivity.LOG_IN_BUTTON_ID);
        waitFor("past frames", () -> currentFragment() instanceof SentPhotosListFragment);
    }

    @Test
    public void onboardingNeedsEveryFieldThenRedeemsTheCodeAndSavesTheProfile() {
        MainActivity activity = launch();
        tapDrawerItem(R.id.nav_account);
        assertEquals(LockActivity.class.getName(),
                shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        // A fresh e-mail and the sign-up button give an account with no profile, so the app shows
        // onboarding.
        signIn("onboard." + System.nanoTime() + "@example.com", LockActivity.SIGN_UP_BUTTON_ID);
        waitFor("onboarding", () -> currentFragment() instanceof OnBoardProfileFragment);

        // With every field empty, Done stays disabled.
        assertFalse(doneEnabled(activity));
        type(activity, R.id.name_address_first_name, "Lena");
        type(activity, R.id.name_address_last_name, "Park");
        type(activity, R.id.name_address_zip, "94110");
        // Names and zip are not enough: Done stays off until the terms box is ticked.
        assertFalse(doneEnabled(activity));
        ((CheckBox) activity.findViewById(R.id.tos_checkbox)).setChecked(true);
        // Idle runs the checkbox listener's menu update before doneEnabled reads the item.
        idle();
        assertTrue(doneEnabled(activity));
        // A last name of a single space counts as empty: Done turns off again.
        type(activity, R.id.name_address_last_name, " ");
        assertFalse(doneEnabled(activity));
        type(activity, R.id.name_address_last_name, "Park");

        // A well-formed zip that no US area uses: the popup, and nothing is saved.
        type(activity, R.id.name_address_zip, "00000");
        // clickMenuItem delivers the Done item as a toolbar tap would, and idle lets the zip check
        // show its alert.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(activity.getString(R.string.zip_code_invalid_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(currentFragment() instanceof OnBoardProfileFragment);
        // A null first name on the backend proves the invalid zip stopped the save.
        assertNull(fetch(FrameRestApi.Instance.getUserInfo()).getFirstName());
        type(activity, R.id.name_address_zip, "94110");

        // A refused code shows the backend's text and keeps the user on onboarding.
        type(activity, R.id.promo_code_text, "NOPE-1");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The refusal comes from the backend asynchronously, so the test waits for its toast text.
        waitFor("the refusal", () -> "This promo code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(currentFragment() instanceof OnBoardProfileFragment);

        type(activity, R.id.promo_code_text, "WELCOME5");
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The check also requires isShowing and the verify title, so an earlier dismissed dialog
        // cannot match.
        waitFor("the verify-email dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && activity.getString(R.string.verify_email_address_title).equals(
                        ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the dialog finishes onboarding, and the home route that waited for it opens.
        waitFor("home, the route that waited", () -> currentFragment() instanceof AlbumReviewFragment);

        UserInfo saved = fetch(FrameRestApi.Instance.getUserInfo());
        assertEquals("Lena", saved.getFirstName());
        assertEquals("Park", saved.getLastName());
        assertEquals("94110", saved.getAddress().getZip());
        // 3 + 5: the three credits a new account holds (the drawer shows 3 in the account test)
        // plus the five the accepted WELCOME5 code added.
        assertEquals(Integer.valueOf(3 + 5), saved.getCredits());
    }

    @Test
    public void accountShowsProfileRedeemsCodeChangesPasswordUploadsContactsAndLogsOut() {
        MainActivity activity = launch();
        // signUpAndOnboard always sets the last name "Tester", which the page must show below.
        String email = signUpAndOnboard("Rosa", "97201");

        tapDrawerItem(R.id.nav_account);
        waitFor("the account page", () -> currentFragment() instanceof AccountFragment);
        // The page fills from a backend answer, so the test waits until the e-mail appears before
        // reading the other fields.
        waitFor("the saved profile", () -> email.equals(text(activity, R.id.account_email)));
        assertEquals("Rosa", text(activity, R.id.name_address_first_name));
        assertEquals("Tester", text(activity, R.id.name_address_last_name));
        assertEquals("97201", text(activity, R.id.name_address_zip));
        waitFor("the drawer's credits", () -> "You have 3 credits left".equals(creditsLabel(activity)));

        type(activity, R.id.account_promo_code_text, "FRAME10");
        activity.findViewById(R.id.account_promo_code_submit).performClick();
        // FRAME10 takes the label from 3 to 13 credits, so the drawer refreshes after a
        // redemption.
        waitFor("the raised credits", () -> "You have 13 credits left".equals(creditsLabel(activity)));
        assertEquals(activity.getString(R.string.promo_code_submitted), ShadowToast.getTextOfLatestToast());
        // The same code again: the backend's refusal shows and the credits stay.
        activity.findViewById(R.id.account_promo_code_submit).performClick();
        waitFor("the refusal",
                () -> "You have already redeemed this promo code.".equals(ShadowToast.getTextOfLatestToast()));
        // Read back from the backend: the refused second redemption left the balance at 13.
        assertEquals(Integer.valueOf(13), fetch(FrameRestApi.Instance.getUserInfo()).getCredits());

        activity.findViewById(R.id.account_fragment_change_password_button).performClick();
        waitFor("the change-password answer",
                () -> activity.getString(R.string.send_change_password).equals(ShadowToast.getTextOfLatestToast()));

        // The contacts permission is granted before the upload, which reads the device's contacts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        DeviceContactsProvider.addContact("Ann", "Lee", "ann.lee@example.com", "4155550100",
                "120 Valencia St", "San Francisco", "CA", "94110", "US");
        activity.findViewById(R.id.account_fragment_update_button).performClick();
        View progress = activity.findViewById(R.id.account_update_contact_progress);
        // The progress view turning GONE marks the end of the upload.
        waitFor("the upload", () -> progress.getVisibility() == View.GONE);
        // Every cursor opened on the contacts provider during the upload has been closed.
        assertTrue(DeviceContactsProvider.allCursorsClosed());
        Contacts held = fetch(FrameRestApi.Instance.getContacts());
        assertEquals(1, held.size());
        assertEquals("ann.lee@example.com", held.get(0).getEmail());

        // Leaving the page before its answers come: they no longer reach it.
        ShadowToast.reset();
        activity.findViewById(R.id.account_fragment_change_password_button).performClick();
        // leaveNow switches pages without idling, so the change-password answer is still queued
        // when the page goes away.
        leaveNow(activity, R.id.nav_send_a_frame);
        leaveNow(activity, R.id.nav_account);
        // This view belongs to the second account page, which is left before its profile answer
        // can fill it.
        TextView leftEmail = activity.findViewById(R.id.account_email);
        leaveNow(activity, R.id.nav_send_a_frame);
        // fetch runs the looper until a backend answer arrives, giving the queued answers of the
        // left pages time to be delivered.
        fetch(FrameRestApi.Instance.getUserInfo());
        assertEquals(0, ShadowToast.shownToastCount());
        // An empty e-mail field shows the profile answer never reached the left page.
        assertEquals("", leftEmail.getText().toString());

        tapDrawerItem(R.id.nav_account);
        waitFor("the account page", () -> currentFragment() instanceof AccountFragment);
        activity.findViewById(R.id.account_fragment_logout_button).performClick();
        waitFor("home", () -> currentFragment() instanceof AlbumReviewFragment);
        assertTrue(AuthManager.Instance.isAnonymousUser());
        // After log-out the drawer's label drops to 0 credits for the anonymous user.
        waitFor("the credits reset", () -> "You have 0 credits left".equals(creditsLabel(activity)));
    }

    /** Taps the drawer item and runs its page change at once, before any answer the looper holds. */
    private static void leaveNow(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Committing the transaction now, instead of from the looper, keeps the page change ahead
        // of answers the looper already holds.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private void logOut() {
        tapDrawerItem(R.id.nav_account);
        waitFor("the account page", () -> currentFragment() instanceof AccountFragment);
        // controller.get() is the activity of the current launch, since this helper takes no
        // activity.
        controller.get().findViewById(R.id.account_fragment_logout_button).performClick();
        waitFor("home as anonymous", () -> AuthManager.Instance.isAnonymousUser()
                && currentFragment() instanceof AlbumReviewFragment);
    }

    /**
     * The backend's answer to one of the app's calls. Not toBlocking(): the app's endpoints hand
     * the call over to the main looper, which waitFor runs.
     */
    private static <T> T fetch(Observable<T> call) {
        // An AtomicReference lets the subscriber lambda hand the item back to this thread.
        AtomicReference<T> answer = new AtomicReference<>();
        // Only the item is handled: if the call fails, waitFor times out after 15 seconds with its
        // message.
        call.subscribe(answer::set);
        // A null item cannot be told apart from no answer, so a call that yields null also times
        // out.
        waitFor("the backend's answer", () -> answer.get() != null);
        return answer.get();
    }

    private static boolean doneEnabled(MainActivity activity) {
        // Idling first applies any pending menu invalidation, so isEnabled reflects the latest
        // input.
        idle();
        return activity.getToolbarView().getMenu().findItem(R.id.action_done).isEnabled();
    }

    private static void type(MainActivity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
        // Idle lets the field's text watchers and any menu update they trigger run before the
        // caller checks.
        idle();
    }

    private static String text(MainActivity activity, int fieldId) {
        return ((TextView) activity.findViewById(fieldId)).getText().toString();
    }

    private static String creditsLabel(MainActivity activity) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Header view 0 is the drawer's only header in this layout, holding the credits label.
        return ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_credits_left)).getText().toString();
    }
}
