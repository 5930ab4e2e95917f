/*
 * These Robolectric tests drive MainActivity through sending one card: choosing a recipient from
 * the backend's contacts, filling or editing the contact in AddEditContactActivity, writing the
 * message, checking the delivery summary, sending, and then the success dialog, the interstitials
 * and the offers list. Each test launches and signs up through helpers inherited from AppTestBase.
 * When MainActivity fires an intent for the contact form, openForm builds that form by hand from
 * the intent and returnFromForm brings MainActivity back, so the two must be called as a pair, as
 * nextAndConfirm does. Backend data is created and read through FrameRestApi observables via
 * fetch, which runs the main looper instead of blocking.
 */
package nortadex.com.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import branch.LocalBranchRemoteInterface;
import io.branch.referral.AnimatedDialog;
import io.branch.referral.Branch;
import io.branch.referral.network.BranchRemoteInterface;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.review.AlbumReviewFragment;
import nortadex.com.frame.campaign_selection.CampaignSelectionFragment;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.contacts.ContactHelper;
import nortadex.com.frame.contacts.view.add.AddEditContactActivity;
import nortadex.com.frame.contacts.view.select.RecipientListAdapter;
import nortadex.com.frame.contacts.view.select.SelectRecepientFragment;
import nortadex.com.frame.credits.CreditCounter;
import nortadex.com.frame.interstitial.InterstitialFragment;
import nortadex.com.frame.message.AddMessageFragment;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.model.rest.aws.entity.AddressCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.ContactCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.Postcard;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.offer.OffersListFragment;
import nortadex.com.frame.summary.DeliverySummaryFragment;
import nortadex.com.frame.summary_shared.CardSentSuccessDialogFragment;

import rx.Observable;

/**
 * Jobs 16 (select a recipient), 17 (add or edit a contact), 18 (write a message), 19 (delivery
 * summary and send), 20 (interstitial) and 21 (offers).
 */
public class SingleCardFlowTest extends AppTestBase {

    /**
     * Contact form field ids in the order type() fills them and text(..., FORM) reads them, so an
     * expected string such as "Rita|Ray|12  oak st|portland|or|97201" follows first name, last
     * name, street, city, state, zip.
     */
    private static final int[] FORM = {R.id.add_contact_first_name, R.id.add_contact_last_name, R.id.add_contact_street,
            R.id.add_contact_city, R.id.add_contact_state, R.id.add_contact_zip_code};

    /**
     * Set by launch() in each test; row, successDialog and the fragment checks all look up views
     * through it.
     */
    private MainActivity activity;
    /**
     * Set only by startAtSelectContact, so a test can check that an edit kept Rita's backend id.
     */
    private Contact rita;
    /**
     * Set by openForm and read by returnFromForm, which waits for this form to finish and then
     * destroys it.
     */
    private ActivityController<AddEditContactActivity> formController;

    /** A new device: no user has onboarded on it yet (the flag lives in external storage). */
    /** The app leaves as its process would: no activity, pending route or cached answer stays. */
    @After
    public void closeTheApp() {
        // AppNavigator and FrameRestApi are singletons that outlive the test, so their state is
        // reset here before the inherited controller tears MainActivity down.
        AppNavigator.instance().clearRoutes(activity);
        FrameRestApi.Instance.invalidateCachingEndpoints(EnumSet.allOf(IRestApi.CachingEndpoint.class));
        controller.pause().stop().destroy();
    }

    @Test
    public void selectContactListsBackendContactsSearchesAndOpensTheFilledForm() {
        startAtSelectContact();
        // The row shows city and state as they were entered, lower case, and not the normalised
        // form.
        assertEquals("portland, or", text(row("Rita Ray"), R.id.item_recepient_address));
        ((SearchView) activity.findViewById(R.id.select_recepient_search_view)).setQuery("rit", false);
        // The filter applies only after the looper runs, so the check waits for idle().
        idle();
        assertNull(row("Bob Stone"));

        AddEditContactActivity form = openForm(row("Rita Ray"));
        // The form is prefilled with the stored values as they are, including the double space in
        // the street.
        assertEquals("Rita|Ray|12  oak st|portland|or|97201", text(form.getWindow().getDecorView(), FORM));
        // Back leaves the form without saving; returnFromForm then waits until it is finishing.
        form.onBackPressed();
        returnFromForm();
        waitFor("the whole list", () -> row("Bob Stone") != null && row("Rita Ray") != null);
        // The first row: Find My Campaign.
        ((ViewGroup) activity.findViewById(R.id.select_recepient_recycler_view)).getChildAt(0).performClick();
        waitFor("campaign selection", () -> currentFragment() instanceof CampaignSelectionFragment);
    }

    @Test
    public void nextRefusesAnEmptyNameThenUpdatesTheContactWithTheConfirmedAddress() {
        startAtSelectContact();
        AddEditContactActivity form = openForm(row("Rita Ray"));
        EditText lastName = form.findViewById(R.id.add_contact_last_name);
        lastName.setText("");
        form.findViewById(R.id.next_button).performClick();
        idle();
        // Next with an empty last name puts the error on that field and the form stays open.
        assertEquals("This field is required", lastName.getError().toString());

        lastName.setText("Ray-Stone");
        // The backend turns "12  oak st", "portland", "or" into "12 Oak St, Portland, OR 97201",
        // and the dialog shows that text.
        assertEquals("12 Oak St, Portland, OR 97201", nextAndConfirm(form));
        assertEquals("Rita Ray-Stone \n 12 Oak St", text(activity.getWindow().getDecorView(), R.id.recipient_text_view));
        List<Contact> contacts = backendContacts();
        // Still two contacts, with Rita's id first: the edit updated her in place rather than
        // adding a contact.
        assertEquals(2, contacts.size());
        assertEquals(rita.getId(), contacts.get(0).getId());
        assertEquals("Ray-Stone|12 Oak St, Portland, OR 97201",
                contacts.get(0).getLastName() + "|" + contacts.get(0).getAddresses().get(0));
    }

    @Test
    public void requestAddressCreatesTheContactAndSharesALinkToTheRequest() throws Exception {
        startAtSelectContact();
        AddEditContactActivity form = openForm(activity.findViewById(R.id.select_recepient_new_contact));
        type(form, "Nina", "Fox");
        form.findViewById(R.id.request_contact_address).performClick();

        Intent shared = shareThroughMessages(form);
        // The shared text carries the link on its second line, so splitting on "\n" and taking
        // index 1 isolates it.
        Uri link = Uri.parse(shared.getStringExtra(Intent.EXTRA_TEXT).split("\n")[1]);
        assertTrue(link.toString(), link.toString().startsWith(form.getString(R.string.branch_link_base) + "addressRequestId/"));
        // The link's $fallback_url must be /address-request/<id>, where <id> is the link's last
        // path segment; for a link ending "addressRequestId/abc" that is /address-request/abc.
        Uri requestUrl = Uri.parse(link.getQueryParameter("$fallback_url"));
        assertEquals(Arrays.asList("address-request", link.getLastPathSegment()), requestUrl.getPathSegments());
        // Index 2 because Rita and Bob were created before Nina.
        Contact nina = backendContacts().get(2);
        assertEquals("Nina Fox", nina.getFirstName() + " " + nina.getLastName());
        assertTrue(nina.getAddresses().isEmpty());

        // Another request while the link service fails: the loading dialog closes and the error shows.
        LocalBranchRemoteInterface links = new LocalBranchRemoteInterface(form.getString(R.string.branch_link_base));
        // Every GET, and every POST except link creation, goes to the local interface, so only
        // making the link fails.
        Branch.getInstance().setBranchRemoteInterface(new BranchRemoteInterface() {
            @Override
            public BranchResponse doRestfulGet(String url) {
                return links.doRestfulGet(url);
            }

            @Override
            public BranchResponse doRestfulPost(String url, JSONObject payload) {
                // A POST whose URL ends in "v1/url" gets a 503 with an empty JSON body.
                return url.endsWith("v1/url") ? new BranchResponse("{}", 503) : links.doRestfulPost(url, payload);
            }
        });
        form.findViewById(R.id.request_contact_address).performClick();
        waitFor("the error", () -> form.getString(R.string.unknown_error_msg).equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog must be dismissed once the error toast appears, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newContactIsCreatedAndTheMessageCounterCountsDown() {
        startAtSelectContact();
        AddEditContactActivity form = openForm(activity.findViewById(R.id.select_recepient_new_contact));
        // A new contact opens with all six fields empty, which joins to five separators.
        assertEquals("|||||", text(form.getWindow().getDecorView(), FORM));
        type(form, "Nina", "Fox", "7  pine rd", "salem", "or", "97301");
        // No on the normalised address, then Next again: the contact made first is the one kept.
        form.findViewById(R.id.next_button).performClick();
        String title = form.getString(R.string.add_edit_contact_normalized_address_title);
        waitFor("the normalised address", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("7 Pine Rd, Salem, OR 97301", nextAndConfirm(form));
        // Three contacts, not four: confirming after the earlier No did not create a second Nina.
        assertEquals(3, backendContacts().size());
        Contact nina = backendContacts().get(2);
        assertEquals("Fox|7 Pine Rd, Salem, OR 97301", nina.getLastName() + "|" + nina.getAddresses().get(0));

        View page = activity.getWindow().getDecorView();
        // The not-required hint shows while the message is empty and goes once a character is
        // typed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_message_not_required).getVisibility());
        EditText message = activity.findViewById(R.id.add_message_edit_text);
        message.append("H");
        message.append("i");
        // Two characters at one each: 300 - 2 = 298.
        assertEquals("298 out of 300 characters remaining", text(page, R.id.add_message_counter));
        assertEquals(View.GONE, activity.findViewById(R.id.add_message_not_required).getVisibility());
        // A line break costs 50: "Hi\nthere" leaves 300 - 7 - 50.
        message.append("\nthere");
        assertEquals("243 out of 300 characters remaining", text(page, R.id.add_message_counter));
        // Six line breaks use up the budget; a seventh character is taken back.
        message.setText("\n\n\n\n\n\n");
        message.append("x");
        assertEquals("\n\n\n\n\n\n", message.getText().toString());
        // Six line breaks at 50 each cost exactly 300, so the counter stops at 0 and does not go
        // negative.
        assertEquals("0 out of 300 characters remaining", text(page, R.id.add_message_counter));

        message.setText("See you soon!");
        shadowOf(activity).clickMenuItem(R.id.action_add_message_done);
        waitFor("the delivery summary", () -> currentFragment() instanceof DeliverySummaryFragment);
        // The summary splits the confirmed address over two lines, street first and then city,
        // state and zip.
        assertEquals("Nina Fox|7 Pine Rd\nSalem, OR 97301|See you soon!", text(page,
                R.id.delivery_summary_send_to, R.id.delivery_summary_address, R.id.delivery_summary_message));
        String estimate = text(page, R.id.delivery_summary_estimated_date);
        // The estimate is a range of two dates, each a word followed by a two-digit day.
        assertTrue(estimate, estimate.matches("Estimated delivery: \\w+ \\d\\d - \\w+ \\d\\d"));
    }

    @Test
    public void sendLeavesTheCardOnTheBackendTakesACreditAndShowsSuccess() throws Exception {
        startAtSelectContact();
        nextAndConfirm(openForm(row("Rita Ray")));
        sendCard("Greetings from Portland");

        assertTrue(successDialog().getDialog().isShowing());
        // Index 0 is the only postcard this test sent.
        Postcard card = fetch(FrameRestApi.Instance.getSentPostcards()).get(0);
        assertEquals("Rita|Greetings from Portland|12 Oak St, Portland, OR 97201", card.getRecipient().getFirstName()
                + "|" + card.getMessage() + "|" + card.getRecipientAddress());
        // The uploaded image, fetched from the card's URL, must match the local card file byte for
        // byte.
        try (InputStream uploaded = new URL(card.getImageUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(CardCreator.getInstance().getCardImageLocalUrl()).toPath()),
                    uploaded.readAllBytes());
        }
        // The backend and the local CreditCounter must agree after the send.
        assertEquals(Integer.valueOf(2), fetch(FrameRestApi.Instance.getUserInfo()).getCredits());
        assertEquals(Integer.valueOf(2), CreditCounter.Instance.getCredits().get());
        // The first-send date, which the rate popups read.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getLong("CARD_FIRST_SENT_DATE", 0) > 0);
    }

    @Test
    public void interstitialsOpenTheOfferOrTheShareSheetAndCloseGoesHome() {
        startAtSelectContact();
        nextAndConfirm(openForm(row("Rita Ray")));
        sendCard("First");
        doneOnSuccessDialogShowsInterstitial().performClick();
        // The first interstitial's image opens the invite offer in a browser.
        assertBrowserOpened("/offers/invite");
        // Back from the browser, the app is at home.
        controller.pause().stop().restart().resume();
        waitFor("home", () -> currentFragment() instanceof AlbumReviewFragment);

        // The second card brings the share interstitial.
        choosePhotoAndGoOn();
        // Goes straight to SELECT_CONTACT after the photo, as startAtSelectContact does, because
        // Rita already exists.
        AppNavigator.instance().navigate(FrameRoute.SELECT_CONTACT, activity);
        waitFor("Rita in the list", () -> row("Rita Ray") != null);
        nextAndConfirm(openForm(row("Rita Ray")));
        sendCard("Second");
        View shareImage = doneOnSuccessDialogShowsInterstitial();
        // The Branch session must be running before the share image is tapped, or the share sheet
        // would not be ready.
        branchSessionStarted();
        shareImage.performClick();
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof AnimatedDialog);
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.close_page).performClick();
        waitFor("home", () -> currentFragment() instanceof AlbumReviewFragment);
    }

    @Test
    public void aContactWithNoNameAndNoAddressIsListedWithTheOthers() {
        activity = launch();
        signUpAndOnboard("Sam", "97201");
        createContact("Rita", "Ray", "12  oak st", "portland", "or", "97201");
        // Nothing but an (empty) address list, as an address book can hold.
        fetch(FrameRestApi.Instance.createContact(new ContactCreateSubmission()));
        AppNavigator.instance().navigate(FrameRoute.SELECT_CONTACT, activity);
        // The nameless contact's row shows an empty name, so row("") finds it.
        waitFor("both contacts", () -> row("Rita Ray") != null && row("") != null);
    }

    @Test
    public void aContactWithoutAnAddressListShowsNoAddressAndItsFormOpensWithAnEmptyOne() {
        activity = launch();
        Address reno = new Address();
        reno.setCity("Reno");
        Contact ann = new Contact();
        ann.setFirstName("Ann");
        ann.setAddresses(Collections.singletonList(reno));
        Contact bea = new Contact();
        bea.setFirstName("Bea");
        bea.setLastName("Lind");
        Contacts contacts = new Contacts();
        contacts.addAll(Arrays.asList(ann, bea));
        // Rows: Find My Campaign, A, Ann, B, Bea. The row that showed Ann is bound again to Bea.
        RecipientListAdapter adapter = new RecipientListAdapter(activity, false, contact -> { });
        adapter.swapContactData(contacts);
        // The view type of position 2 (a contact row) picks the holder; the FrameLayout is only a
        // parent for inflation.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(2));
        adapter.bindViewHolder(row, 2);
        assertEquals("Reno", text(row.itemView, R.id.item_recepient_address));
        // Rebinding to Bea, who has no address list, must clear the address view; otherwise "Reno"
        // would remain from Ann.
        adapter.bindViewHolder(row, 4);
        assertEquals("Bea Lind|", text(row.itemView, R.id.item_recepient_name, R.id.item_recepient_address));

        // The form gets Bea through the same bundle ContactHelper builds, so an empty address list
        // goes through its parsing.
        Intent edit = new Intent(activity, AddEditContactActivity.class).putExtras(ContactHelper.toBundle(bea));
        AddEditContactActivity form = Robolectric.buildActivity(AddEditContactActivity.class, edit).setup().get();
        // With no address, the four address fields open empty.
        assertEquals("Bea|Lind||||", text(form.getWindow().getDecorView(), FORM));
    }

    @Test
    public void offersListedWithTheirCreditsAndATapOpensTheOffer() {
        activity = launch();
        signUpAndOnboard("Olga", "97201");
        AppNavigator.instance().navigate(FrameRoute.OFFERS, activity);
        waitFor("offers", () -> currentFragment() instanceof OffersListFragment);
        RecyclerView offers = activity.findViewById(R.id.fragment_offers_list);
        // Both offers must be laid out before children are read by index.
        waitFor("both offers", () -> offers.getChildCount() == 2);
        View photoBook = offers.getChildAt(1);
        // The second offer costs 5 credits; the first costs 2.
        assertEquals("5|SHOP|Photo book 20% off", text(photoBook,
                R.id.credit_counter_text, R.id.offer_item_credit_info, R.id.offer_item_description));
        assertEquals("2", text(offers.getChildAt(0), R.id.credit_counter_text));
        // The image must be loaded before the tap.
        waitFor("the offer's image", () -> ((ImageView) photoBook.findViewById(R.id.offer_list_item_image)).getDrawable() != null);
        photoBook.performClick();
        assertBrowserOpened("/offers/photo-book");
    }

    /** Signed up with credits, a photo chosen at home, Rita and Bob on the backend: SELECT_CONTACT. */
    private void startAtSelectContact() {
        // Rita is created with a lower-case street containing a double space, which lets the tests
        // check the backend's normalisation.
        activity = launch();
        signUpAndOnboard("Sam", "97201");
        choosePhotoAndGoOn();
        rita = createContact("Rita", "Ray", "12  oak st", "portland", "or", "97201");
        createContact("Bob", "Stone", "1 Elm St", "Reno", "NV", "89501");
        AppNavigator.instance().navigate(FrameRoute.SELECT_CONTACT, activity);
        waitFor("select contact", () -> currentFragment() instanceof SelectRecepientFragment);
        // Both rows must be bound before the callers look them up by name.
        waitFor("the contacts", () -> row("Rita Ray") != null && row("Bob Stone") != null);
    }

    /** A tap; the contact form as Android starts it, MainActivity behind it. */
    private AddEditContactActivity openForm(View tapped) {
        tapped.performClick();
        idle();
        // Robolectric records started activities instead of starting them, so the form is taken
        // from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddEditContactActivity.class.getName(), intent.getComponent().getClassName());
        // MainActivity is paused and stopped before the form is set up, in the order Android would
        // use.
        controller.pause().stop();
        // setup() runs the form through create, start and resume.
        formController = Robolectric.buildActivity(AddEditContactActivity.class, intent).setup();
        return formController.get();
    }

    /** The form has finished: it leaves and MainActivity comes back to the front. */
    private void returnFromForm() {
        // The form finishes itself; only after that is it destroyed and MainActivity restarted and
        // resumed.
        waitFor("the form to close", () -> formController.get().isFinishing());
        formController.pause().stop().destroy();
        controller.restart().resume();
    }

    /** Next, then Yes on the backend's normalised address; returns that address as shown. */
    private String nextAndConfirm(AddEditContactActivity form) {
        form.findViewById(R.id.next_button).performClick();
        String title = form.getString(R.string.add_edit_contact_normalized_address_title);
        // Matching the title tells the normalised-address dialog apart from any other
        // MaterialDialog shown meanwhile.
        waitFor("the normalised address", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && title.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The text is read before Yes is clicked, which dismisses the dialog.
        String shown = confirm.getContentView().getText().toString();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        returnFromForm();
        // After Yes the flow continues to Write a message, where every caller goes on.
        waitFor("write a message", () -> currentFragment() instanceof AddMessageFragment);
        return shown;
    }

    /** From Write a message: the message, Done, Send; returns once the success dialog shows. */
    private void sendCard(String message) {
        ((EditText) activity.findViewById(R.id.add_message_edit_text)).setText(message);
        shadowOf(activity).clickMenuItem(R.id.action_add_message_done);
        waitFor("the delivery summary", () -> currentFragment() instanceof DeliverySummaryFragment);
        shadowOf(activity).clickMenuItem(R.id.action_delivery_summary_send);
        // The send starts a transfer service that the inherited helper runs, so the upload
        // completes before the dialog is expected.
        runStartedTransferService();
        // successDialog() is null until the fragment is added, and its dialog can lag behind, so
        // both are checked.
        waitFor("the success dialog", () -> successDialog() != null && successDialog().getDialog() != null);
    }

    private void assertBrowserOpened(String path) {
        // getNextStartedActivity consumes the intent it returns, so each call checks the next
        // activity started.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith(path));
    }

    private DialogFragment successDialog() {
        // Found by its tag; null until the success dialog fragment has been added.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(CardSentSuccessDialogFragment.TAG);
    }

    /** Done on the success dialog; returns the interstitial's image once it is loaded. */
    private ImageView doneOnSuccessDialogShowsInterstitial() {
        successDialog().getDialog().findViewById(R.id.done_cta_text_view).performClick();
        waitFor("the interstitial", () -> currentFragment() instanceof InterstitialFragment);
        ImageView image = activity.findViewById(R.id.interstitial_image);
        // The image is returned only once it has a drawable, so callers can tap it at once.
        waitFor("the interstitial's image", () -> image.getDrawable() != null);
        return image;
    }

    private static void type(Activity form, String... values) {
        // Fills FORM in order; fewer values leave the later fields as they are, and more than six
        // would run past the array.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
    }

    /** Branch's first session waits 1.5 s for the install referrer, which no Play Store reports here. */
    private static void branchSessionStarted() {
        // Two seconds is longer than the 1.5 s wait, so the session can start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** On the share sheet the activity shows: a messaging app on the device takes the text. */
    private static Intent shareThroughMessages(Activity activity) throws Exception {
        branchSessionStarted();
        addMessagingApp(activity);
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof AnimatedDialog);
        // The share dialog's content view holds the list of apps as its first child; the first app
        // is the added messaging app.
        ListView apps = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        // The intent comes back through the inherited helper after the tap.
        return takeSharedIntent(activity);
    }

    private static Contact createContact(String first, String last, String street, String city, String state, String zip) {
        AddressCreateSubmission address = new AddressCreateSubmission();
        address.setAddress1(street);
        address.setCity(city);
        address.setState(state);
        address.setZip(zip);
        ContactCreateSubmission submission = new ContactCreateSubmission();
        submission.setFirstName(first);
        submission.setLastName(last);
        submission.setAddresses(Collections.singletonList(address));
        // Returns the contact as the backend created it, with one address.
        return fetch(FrameRestApi.Instance.createContact(submission));
    }

    private static List<Contact> backendContacts() {
        // The cached GetContacts answer is dropped first; otherwise edits and creations made since
        // the last read would not show.
        FrameRestApi.Instance.invalidateCachingEndpoints(EnumSet.of(IRestApi.CachingEndpoint.GetContacts));
        return fetch(FrameRestApi.Instance.getContacts());
    }

    /** Subscribes and runs the main looper until the answer is there (toBlocking would deadlock). */
    private static <T> T fetch(Observable<T> call) {
        AtomicReference<T> answer = new AtomicReference<>();
        // Each emission overwrites the reference, and the wait ends at the first non-null answer.
        call.subscribe(answer::set);
        waitFor("the backend's answer", () -> answer.get() != null);
        return answer.get();
    }

    /** The contact list's row of that name, or null. */
    private View row(String name) {
        ViewGroup list = activity.findViewById(R.id.select_recepient_recycler_view);
        // Only laid-out children are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a name view, such as letter headers or Find My Campaign, are skipped.
            if (row.findViewById(R.id.item_recepient_name) != null && name.equals(text(row, R.id.item_recepient_name))) {
                return row;
            }
        }
        return null;
    }

    /** The views' texts, joined by "|". */
    private static String text(View parent, int... ids) {
        StringJoiner joined = new StringJoiner("|");
        for (int id : ids) {
            // Every id must name a TextView under parent; EditTexts qualify, and an empty one adds
            // an empty segment, e.g. six empty fields give "|||||".
            joined.add(((TextView) parent.findViewById(id)).getText());
        }
        return joined.toString();
    }
}
