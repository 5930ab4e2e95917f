package nortadex.com.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.lock.LockActivity;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.review.AlbumReviewFragment;
import nortadex.com.frame.campaign_join.CampaignJoinFragment;
import nortadex.com.frame.campaign_message.CampaignAddMessageFragment;
import nortadex.com.frame.campaign_select_recipients.CampaignRecipientListAdapter;
import nortadex.com.frame.campaign_select_recipients.CampaignSelectRecipientsFragment;
import nortadex.com.frame.campaign_summary.CampaignSummaryFragment;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.AddressCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.CampaignItem;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.ContactCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.Postcard;
import nortadex.com.frame.rate.RatePopupController;
import nortadex.com.frame.rate.RatePopupDialog;
import nortadex.com.frame.rate.StarsBarView;

import rx.Observable;

/** Jobs 6 to 10 (campaign selection, join, recipients, message, summary and send) and 25 (rate popups). */
public class CampaignFlowTest extends AppTestBase {

    /** The ad unit of CampaignSummaryFragment's interstitial. */
    private static final String APP_AD_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String FRIENDS_MESSAGE =
            "Hi *RecipientFirstName, our teachers need your voice. Please support *MyDistrictCandidate. Rita";

    /** A new device (no user onboarded yet, photo access allowed) and a new run of the app (no singletons yet). */
    @Before
    public void newDeviceAndNewRun() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CardCreator.getInstance().clear();
        newAppProcess();
    }

    /** The activity leaves as on a device (its receivers must not hear the next test) with what the run set up. */
    @After
    public void closeTheApp() {
        idle();
        controller.pause().stop().destroy();
        CardCreator.getInstance().clear();
        InterstitialAd.setLocalAdUnits();
    }

    @Test
    public void friendsCampaignMailsTheCroppedPhotoToEveryMatchedAddressWhileCreditsLast() throws Exception {
        MainActivity activity = launch();
        signUpAndOnboard("Rita", "94110");
        addContact("Amy", "Chen", "1 Main St, Oakland, CA, 94607", "9 Pine St, Fresno, CA, 93721");
        addContact("Bill", "Ray", "3 Oak St, Sacramento, CA, 95814");
        addContact("Carl", "Nye", "5 Elm St, Austin, TX, 73301");
        choosePhotoAndGoOn();

        // The friends option asks for the contacts permission first; the user allows it.
        tapCampaignOption("Mail your friends");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        RecyclerView list = recipients(2);
        assertEquals(Arrays.asList("Amy Chen", "Bill Ray"), recipientNames(list));
        SearchView search = activity.findViewById(R.id.campaign_select_recipient_search_view);
        search.setQuery("bi", false);
        idle();
        assertEquals(Collections.singletonList("Bill Ray"), recipientNames(list));
        search.setQuery("", false);

        // All start selected; with none selected Next is off.
        assertTrue(nextEnabled());
        recipientNames(list, "Amy Chen", "Bill Ray");
        assertFalse(nextEnabled());
        recipientNames(list, "Amy Chen", "Bill Ray");
        assertTrue(nextEnabled());
        nextToMessage(FRIENDS_MESSAGE);
        shadowOf(activity).clickMenuItem(R.id.action_add_message_done);
        summaryShows("2 recipients", "3 addresses", FRIENDS_MESSAGE);
        assertTrue(text(R.id.delivery_summary_estimated_date).matches("Estimated delivery: \\w+ \\d\\d - \\w+ \\d\\d"));

        byte[] cropped = Files.readAllBytes(Paths.get(CardCreator.getInstance().getCardImageLocalUrl()));
        send();
        shownView(R.id.done_cta_text_view);
        List<String> images = new ArrayList<>();
        assertEquals(Arrays.asList("Amy, 1 Main St", "Amy, 9 Pine St", "Bill, 3 Oak St"), mailed(images));
        assertEquals(1, new HashSet<>(images).size());
        try (InputStream stored = new URL(images.get(0)).openStream()) {
            assertArrayEquals(cropped, stored.readAllBytes());
        }
        assertEquals(0, credits());
        // No ad is to be had: Done goes straight home.
        tapDone();
        waitFor("home", () -> currentFragment() instanceof AlbumReviewFragment);

        // Another card needs credits that are no longer there: the backend's refusal shows.
        friendsToSummary(2);
        send();
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getProgressBar() == null);
        assertEquals("You have no credits left. Redeem a promo code or complete an offer to get more.",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals(3, mailed(new ArrayList<>()).size());
    }

    @Test
    public void neighborsJoinWithTheAccessCodeSignUpAtTheSummaryAndMailThePreselectedMembers() {
        MainActivity activity = launch();
        choosePhotoAndGoOn();
        InterstitialAd.setLocalAdUnits(APP_AD_UNIT);
        tapCampaignOption("Mail your colleagues");
        join("Ann", "Lee", "00000", "TEACH-1001");
        assertEquals(activity.getString(R.string.zip_code_invalid_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        join("Ann", "Lee", "94110", "TEACH-1009");
        TextView error = activity.findViewById(R.id.input_validation_error);
        waitFor("the refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("We could not find you in this campaign. Please check your name, zip code and access code.",
                error.getText().toString());
        join("Ann", "Lee", "94110", "TEACH-1001");

        RecyclerView list = recipients(2);
        assertEquals(Arrays.asList("Bob Nguyen", "Carla Diaz"), recipientNames(list));
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.recipient_checkbox);
            assertTrue(box == null || box.isChecked());
        }
        String message = "Dear *Firstname, please vote for *CandidateName this fall. Your colleague, Ann";
        nextToMessage(message);

        // Anonymous, the summary opens the login first; the user signs up and lands on it.
        shadowOf(activity).clickMenuItem(R.id.action_add_message_done);
        idle();
        assertEquals(LockActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        signIn("ann." + System.nanoTime() + "@example.com", LockActivity.SIGN_UP_BUTTON_ID);
        summaryShows("2 recipients", "2 addresses", message);
        int credits = credits();
        send();
        shownView(R.id.done_cta_text_view);
        assertEquals(Arrays.asList("Bob, 455 Guerrero St", "Carla, 78 Dolores St"), mailed(new ArrayList<>()));
        assertEquals(credits - 2, credits());

        // The first send records its date (no rate popup); the ad shows, and closing it goes home.
        tapDone();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getLong(CampaignSummaryFragment.cardFirstSentDateKey, 0) > System.currentTimeMillis() - 60000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(currentFragment() instanceof CampaignSummaryFragment);
        ShadowDialog.getLatestDialog().onBackPressed();
        waitFor("home", () -> currentFragment() instanceof AlbumReviewFragment);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(RatePopupDialog.TAG));
    }

    @Test
    public void tenDaysAfterTheFirstSendTheRatePopupLeadsToFeedbackOrTheStore() throws Exception {
        MainActivity activity = launch();
        signUpWithAmyInTheContacts(activity);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong(CampaignSummaryFragment.cardFirstSentDateKey,
                System.currentTimeMillis() - 11L * 24 * 3600 * 1000).commit();

        // Two stars: the feedback popup, whose button opens a mail to support.
        friendsToSummary(1);
        send();
        tapDone();
        tapStar(2);
        shownView(R.id.send_feedback).performClick();
        idle();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.support_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // In a later run of the app, five stars: the store popup, whose button opens the store page.
        newAppProcess();
        friendsToSummary(1);
        send();
        tapDone();
        tapStar(5);
        shownView(R.id.rate_on_store).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void aRatePopupTheSystemRecreatesClosesItself() throws Exception {
        launch();
        for (int stars : new int[] {2, 5}) {
            newAppProcess();
            RatePopupController.getInstance().showRatePopupIfNeeded(controller.get());
            tapStar(stars);
            // A rotation: the popups come back without the controller's listeners.
            controller.recreate();
            idle();
            assertEquals(null, controller.get().getSupportFragmentManager().findFragmentByTag(RatePopupDialog.TAG));
        }
    }

    @Test
    public void leavingTheSummaryWhileTheCardUploadsStopsItsWaitingMessages() throws Exception {
        MainActivity activity = launch();
        signUpWithAmyInTheContacts(activity);
        friendsToSummary(1);
        // Send; the upload waits for its transfer service while the user goes back.
        shadowOf(activity).clickMenuItem(R.id.action_delivery_summary_send);
        MaterialDialog sending = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(sending.isShowing());
        activity.onBackPressed();
        idle();
        // The closed dialog's text is cleared; no waiting message (one each 2 s) may set it again.
        sending.setContent("");
        Thread.sleep(3000);
        idle();
        assertEquals("", sending.getContentView().getText().toString());
    }

    @Test
    public void aLargeRecipientListAfterASmallOneShowsItsFirstChunk() {
        MainActivity activity = launch();
        CampaignRecipientListAdapter adapter = new CampaignRecipientListAdapter(activity, true, contact -> { });
        adapter.swapContactData(people(2));
        Contacts large = people(1001);
        // And one with nothing to name it by, which goes to the last bucket.
        large.add(new Contact());
        adapter.swapContactData(large);
        // The others start with "A": one header and the whole first bucket.
        assertEquals(1 + 1001, adapter.getItemCount());
    }

    // ---- helpers ----

    /** That many contacts, named Ann 0, Ann 1 and so on. */
    private static Contacts people(int count) {
        Contacts people = new Contacts();
        for (int i = 0; i < count; i++) {
            Contact person = new Contact();
            person.setFirstName("Ann");
            person.setLastName(String.valueOf(i));
            people.add(person);
        }
        return people;
    }

    /** Taps the button of the campaign row with that mail option, scrolled into view. */
    private void tapCampaignOption(String name) {
        ListView campaigns = controller.get().findViewById(R.id.campaign_selection_list_view);
        waitFor("the campaigns", () -> campaigns.getChildCount() > 0);
        int i = 0;
        while (!name.equals(((CampaignItem) campaigns.getAdapter().getItem(i)).getCampaignMailOption().getName())) {
            i++;
        }
        campaigns.setSelection(i);
        idle();
        campaigns.getChildAt(i - campaigns.getFirstVisiblePosition()).findViewById(R.id.campaignSelectionItemCTAButton).performClick();
        idle();
    }

    /** On the join form: names, zip, access code, terms ticked, Done. */
    private void join(String firstName, String lastName, String zip, String accessCode) {
        waitFor("the join form", () -> currentFragment() instanceof CampaignJoinFragment);
        ((EditText) controller.get().findViewById(R.id.name_address_first_name)).setText(firstName);
        ((EditText) controller.get().findViewById(R.id.name_address_last_name)).setText(lastName);
        ((EditText) controller.get().findViewById(R.id.name_address_zip)).setText(zip);
        ((EditText) controller.get().findViewById(R.id.access_code_text)).setText(accessCode);
        ((CheckBox) controller.get().findViewById(R.id.tos_checkbox)).setChecked(true);
        idle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_done);
        idle();
    }

    /** The recipients screen listing that many people. */
    private RecyclerView recipients(int count) {
        waitFor("the recipients", () -> currentFragment() instanceof CampaignSelectRecipientsFragment);
        RecyclerView list = controller.get().findViewById(R.id.campaign_select_recipients_recycler_view);
        waitFor(count + " recipients", () -> recipientNames(list).size() == count);
        return list;
    }

    /** The names listed; the check box of each one named is tapped. */
    private static List<String> recipientNames(RecyclerView list, String... tapped) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_recepient_name);
            if (name != null) {
                names.add(name.getText().toString());
                if (Arrays.asList(tapped).contains(names.get(names.size() - 1))) {
                    list.getChildAt(i).findViewById(R.id.recipient_checkbox).performClick();
                }
            }
        }
        return names;
    }

    private boolean nextEnabled() {
        idle();
        return controller.get().getToolbarView().getMenu().findItem(R.id.action_move_next_step).isEnabled();
    }

    /** Next on the recipients: the message screen with that text. */
    private void nextToMessage(String message) {
        shadowOf(controller.get()).clickMenuItem(R.id.action_move_next_step);
        waitFor("the message", () -> currentFragment() instanceof CampaignAddMessageFragment);
        assertEquals(message, text(R.id.campaign_message_part));
    }

    private void summaryShows(String recipients, String addresses, String message) {
        waitFor("the summary", () -> currentFragment() instanceof CampaignSummaryFragment);
        assertEquals(recipients, text(R.id.delivery_summary_send_to));
        assertEquals(addresses, text(R.id.delivery_summary_address));
        assertEquals(message, text(R.id.delivery_summary_message));
    }

    /** A new photo through the teachers' friends campaign to all of that many matched contacts, to the summary. */
    private void friendsToSummary(int contacts) {
        choosePhotoAndGoOn();
        tapCampaignOption("Mail your friends");
        recipients(contacts);
        nextToMessage(FRIENDS_MESSAGE);
        shadowOf(controller.get()).clickMenuItem(R.id.action_add_message_done);
        waitFor("the summary", () -> currentFragment() instanceof CampaignSummaryFragment);
    }

    private String text(int viewId) {
        return ((TextView) controller.get().findViewById(viewId)).getText().toString();
    }

    /** Send; Android starts the service that the upload (TransferUtility) asks for. */
    private void send() {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        shadowOf(controller.get()).clickMenuItem(R.id.action_delivery_summary_send);
        runStartedTransferService();
    }

    /** The view of a shown dialog, once one shows it. */
    private static View shownView(int viewId) {
        AtomicReference<View> view = new AtomicReference<>();
        waitFor("a dialog with " + viewId, () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                view.set(dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog.findViewById(viewId) : view.get());
            }
            return view.get() != null;
        });
        return view.get();
    }

    /** Done on the success dialog. */
    private static void tapDone() {
        shownView(R.id.done_cta_text_view).performClick();
        idle();
    }

    private static void tapStar(int stars) {
        ((StarsBarView) shownView(R.id.rating_bar)).getChildAt(stars - 1).performClick();
        idle();
    }

    /** The rate popup shows at most once per run of the app: a later run starts a new controller. */
    private static void newAppProcess() throws Exception {
        Field instance = RatePopupController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A contact of the user with addresses "street, city, state, zip", made with the app's own call. */
    /** Rita signed up, Amy in her contacts on the backend, the contacts permission granted. */
    private void signUpWithAmyInTheContacts(MainActivity activity) {
        signUpAndOnboard("Rita", "94110");
        addContact("Amy", "Chen", "1 Main St, Oakland, CA, 94607");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static void addContact(String firstName, String lastName, String... addresses) {
        List<AddressCreateSubmission> submissions = new ArrayList<>();
        for (String line : addresses) {
            String[] parts = line.split(", ");
            AddressCreateSubmission address = new AddressCreateSubmission();
            address.setAddress1(parts[0]);
            address.setCity(parts[1]);
            address.setState(parts[2]);
            address.setZip(parts[3]);
            address.setCountry("USA");
            submissions.add(address);
        }
        ContactCreateSubmission contact = new ContactCreateSubmission();
        contact.setFirstName(firstName);
        contact.setLastName(lastName);
        contact.setAddresses(submissions);
        await("the new contact", FrameRestApi.Instance.createContact(contact));
    }

    /** The user's cards on the backend as "first name, street", sorted; their images go to the list. */
    private static List<String> mailed(List<String> images) {
        List<String> mailed = new ArrayList<>();
        for (Postcard card : await("the sent cards", FrameRestApi.Instance.getSentPostcards())) {
            mailed.add(card.getRecipient().getFirstName() + ", " + card.getRecipientAddress().getAddress1());
            images.add(card.getImageUrl());
        }
        Collections.sort(mailed);
        return mailed;
    }

    private static int credits() {
        return await("the user", FrameRestApi.Instance.getUserInfo()).getCredits();
    }

    /** The call's first item; the chains answer on the main thread, which waitFor runs. */
    private static <T> T await(String what, Observable<T> call) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        call.first().subscribe(result::set, error::set);
        waitFor(what, () -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(what, error.get());
        }
        return result.get();
    }
}
