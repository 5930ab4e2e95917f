/*
 * Robolectric tests for the screens beyond home: past frames and their details, share, support,
 * notifications and the tutorial. Tests that need an account sign in through LockActivity with the
 * base class helpers, then onboard when a new profile is required. Cards are created through the
 * app's own model code: the image is uploaded with AmazonS3Manager, then FrameRestApi.sendPostcard
 * posts what the CardCreator singleton assembles, and the UI reads them back. The helpers text and
 * findFirst reach into rows and dialogs, and drawn renders a custom view into a bitmap so its
 * pixels can be checked.
 */
package nortadex.com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.lock.LockActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import io.branch.referral.AnimatedDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import nortadex.com.frame.account.OnBoardProfileFragment;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.campaign_selection.CampaignSelectionFragment;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.card.history.SendPhotosHeaderItemView;
import nortadex.com.frame.card.history.SentPhotosListAdapter;
import nortadex.com.frame.card.history.SentPhotosListFragment;
import nortadex.com.frame.login.AccountFragment;
import nortadex.com.frame.model.AmazonS3Manager;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.Notifications;
import nortadex.com.frame.model.rest.aws.entity.Postcard;
import nortadex.com.frame.model.rest.aws.entity.PostcardContact;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.notification.NotificationListFragment;
import nortadex.com.frame.tutorial.TutorialActivity;

/** Jobs 14 (past frames), 22 (share), 23 (support), 24 (notifications) and 26 (tutorial). */
public class MoreScreensTest extends AppTestBase {

    @Test
    public void pastFramesListDetailsSupportAndDuplicate() throws Exception {
        MainActivity activity = launch();
        // Opening past frames while signed out starts LockActivity; peekNextStartedActivity leaves
        // the intent in the queue, so the sign-in helper can still act on it.
        tapDrawerItem(R.id.nav_past_frames);
        assertEquals(LockActivity.class.getName(),
                shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
        // nanoTime makes the e-mail unique on every run, so the account is new and goes through
        // onboarding.
        signInAndOnboard("paula." + System.nanoTime() + "@example.com");
        // A new account ends onboarding at home (AppNavigator.proceedToOnboardingPageIfNeeded).
        tapDrawerItem(R.id.nav_past_frames);
        waitFor("past frames", () -> currentFragment() instanceof SentPhotosListFragment);
        // Before any card is sent, the list shows its no-result text.
        waitFor("the none text",
                () -> activity.findViewById(R.id.fragment_history_no_result).getVisibility() == View.VISIBLE);

        // The drawer item is tapped again after sending so the fragment is recreated and loads the
        // new card.
        Postcard sent = sendCard();
        tapDrawerItem(R.id.nav_past_frames);
        RecyclerView list = activity.findViewById(R.id.fragment_history_list);
        waitFor("the sent card", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Rita Ray", text(row, R.id.history_item_recipient));
        // The row shows the server's creation date in the long month format of the default locale.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(sent.getCreated()),
                text(row, R.id.history_sent_date));
        // The thumbnail: a presigned GET of the uploaded image from the local S3 store.
        waitFor("the thumbnail", () -> ((ImageView) row.findViewById(R.id.history_item_cover)).getDrawable() != null);
        // The download-error marker stays hidden because the thumbnail loaded.
        assertEquals(View.GONE, row.findViewById(R.id.sent_photos_unable_download).getVisibility());

        row.performClick();
        idle();
        // The details dialog is reached through the root of one of its views, so its other fields
        // can be looked up by id.
        View details = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recipient_name).getRootView();
        assertEquals("Rita Ray", text(details, R.id.dialog_recipient_name));
        assertEquals("12 Oak St", text(details, R.id.dialog_recipient_address1));
        assertEquals("Portland, OR 97201", text(details, R.id.dialog_recipient_city_postal));
        assertEquals("See you soon!", text(details, R.id.dialog_recipient_message));
        SimpleDateFormat day = new SimpleDateFormat("MMM dd", Locale.getDefault());
        // The delivery estimate joins the start and end dates in short month-and-day form.
        assertEquals("Estimated delivery: " + day.format(sent.getExpectedDeliveryDate()) + " - "
                + day.format(sent.getExpectedDeliveryDateEnd()), text(details, R.id.dialog_estimated_delivery_date));
        details.findViewById(R.id.dialog_support_button).performClick();
        idle();
        // Support starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND mail, addressed
        // to support with the card's uuid in the subject.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Question about postcard " + sent.getUuid(), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        row.performClick();
        idle();
        // Duplicating downloads the card image and moves on to campaign selection with it saved
        // locally.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_duplicate_button).performClick();
        waitFor("campaign selection", () -> currentFragment() instanceof CampaignSelectionFragment);
        BufferedImage saved = ImageIO.read(new File(CardCreator.getInstance().getCardImageLocalUrl()));
        // The saved image keeps the 600x400 size that sendCard uploaded.
        assertEquals(600, saved.getWidth());
        assertEquals(400, saved.getHeight());

        // Duplicated again, from the image Glide still holds.
        tapDrawerItem(R.id.nav_past_frames);
        RecyclerView again = activity.findViewById(R.id.fragment_history_list);
        waitFor("the sent card", () -> again.getChildCount() == 1);
        again.getChildAt(0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_duplicate_button).performClick();
        waitFor("campaign selection", () -> currentFragment() instanceof CampaignSelectionFragment);
        assertEquals(600, ImageIO.read(new File(CardCreator.getInstance().getCardImageLocalUrl())).getWidth());

        // Cards whose image is gone from the store or is no URL at all: duplicating says so.
        sendCard(sent.getImageUrl() + ".gone");
        sendCard("no-image");
        tapDrawerItem(R.id.nav_past_frames);
        RecyclerView cards = activity.findViewById(R.id.fragment_history_list);
        waitFor("the three cards", () -> cards.getChildCount() == 3);
        // The two broken cards were sent last and fill the first two rows, so only those rows are
        // expected to fail.
        for (int i = 0; i < 2; i++) {
            cards.getChildAt(i).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_duplicate_button).performClick();
            waitFor("the duplicate error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(activity.getString(R.string.duplicate_error_text),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Dismissing is required because the next pass waits for a showing alert, and a
            // still-showing old one would satisfy that early.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void pastFramesRowReusedForAnotherCardShowsOnlyThatCard() {
        MainActivity activity = launch();
        // A seeded notification supplies an image URL that the local server serves, so the first
        // card has a cover that really loads.
        AtomicReference<Notifications> seeded = new AtomicReference<>();
        FrameRestApi.Instance.getNotifications().subscribe(seeded::set);
        waitFor("GET /notifications", () -> seeded.get() != null);
        Postcard first = new Postcard();
        first.setThumbnailUrl(seeded.get().get(0).getImageUrl());
        first.setRecipient(new PostcardContact());
        first.getRecipient().setFirstName("Rita");
        first.setCreated(new Date());
        // The second card has no thumbnail, recipient or date.
        RecyclerView.Adapter adapter = new SentPhotosListAdapter(activity, null);
        ((SentPhotosListAdapter) adapter).swapData(Arrays.asList(first, new Postcard()));
        // A bare FrameLayout acts as the parent for creating holders outside any RecyclerView.
        FrameLayout list = new FrameLayout(activity);
        RecyclerView.ViewHolder reused = adapter.createViewHolder(list, 0);
        RecyclerView.ViewHolder other = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(reused, 0);
        // Both holders are bound to the first card, so both start loading the same cover.
        adapter.bindViewHolder(other, 0);
        // Scrolled on while the first card's cover still loads.
        adapter.bindViewHolder(reused, 1);
        ImageView otherCover = other.itemView.findViewById(R.id.history_item_cover);
        // Once the other holder shows the cover, the first card's load has finished; the reused
        // holder, now bound to the empty card, must not have received it.
        waitFor("the first card's cover", () -> otherCover.getDrawable() != null);
        assertEquals(null, ((ImageView) reused.itemView.findViewById(R.id.history_item_cover)).getDrawable());
        // The second card has no thumbnail, so no progress indicator shows and the recipient and
        // date texts are empty.
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.history_item_progress).getVisibility());
        assertEquals("", text(reused.itemView, R.id.history_item_recipient));
        assertEquals("", text(reused.itemView, R.id.history_sent_date));
    }

    @Test
    public void pastFramesBannerDrawnAgainAtAnotherWidthShowsOnlyItsNewShape() {
        View banner = new SendPhotosHeaderItemView(launch());
        // Drawing first at 200 px leaves a wider shape that the 100 px drawing must not reuse.
        drawn(banner, 200);
        Bitmap narrow = drawn(banner, 100);
        // The notch is cut 30 px into the right edge, to its tip at mid-height.
        assertEquals(0, Color.alpha(narrow.getPixel(95, 25)));
        assertTrue(Color.alpha(narrow.getPixel(50, 25)) > 0);
    }

    @Test
    public void shareShowsReferralCodeAndSharesLinkOrWarnsOffline() throws Exception {
        MainActivity activity = launch();
        AtomicReference<UserInfo> user = new AtomicReference<>();
        FrameRestApi.Instance.getUserInfo().subscribe(user::set);
        // The user info is fetched first so the test knows which referral code the screen must
        // show.
        waitFor("GET /user", () -> user.get() != null);

        AppNavigator.instance().navigate(FrameRoute.SHARE, activity);
        idle();
        TextView code = activity.findViewById(R.id.share_code_text);
        waitFor("the referral code", () -> user.get().getReferralPromocode().equals(code.getText().toString()));

        // A messaging app on the device takes shared text.
        ComponentName messages = addMessagingApp(activity);
        activity.findViewById(R.id.card_view).performClick();
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() instanceof AnimatedDialog);
        // The share sheet's app list is the first ListView found under the dialog's decor view.
        ListView apps = findFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals("Messages", ((TextView) apps.getChildAt(0)).getText().toString().trim());
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent shared = takeSharedIntent(activity);
        assertEquals(messages.getPackageName(), shared.getPackage());
        // The shared text carries the link on its second line, after the first newline.
        String link = shared.getStringExtra(Intent.EXTRA_TEXT).split("\n")[1];
        // The link must carry the chosen app's label as its channel.
        assertTrue(link, link.startsWith(activity.getString(R.string.branch_link_base) + "shareScreen/1?feature=sharing"
                + "&channel=Messages&tags="));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is replaced by a disconnected Wi-Fi one, so the next share attempt
        // sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The old sheet is dismissed first, so the later isShowing check proves that no new sheet
        // opened.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.card_view).performClick();
        idle();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void supportResendsVerificationMail() {
        MainActivity activity = launch();
        // A fresh sign-up leaves the e-mail unverified, so support offers the verify button and
        // the toast names the returned address.
        String email = signUpAndOnboard("Vera", "94110");
        AppNavigator.instance().navigate(FrameRoute.SUPPORT, activity);
        idle();
        View verify = activity.findViewById(R.id.verify_email_button);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        waitFor("the resend toast", () -> ("Verification email sent to " + email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void supportHidesVerifyButtonForVerifiedEmail() {
        MainActivity activity = launch();
        tapDrawerItem(R.id.nav_account);
        signInAndOnboard("verified@example.com");
        AppNavigator.instance().navigate(FrameRoute.SUPPORT, activity);
        idle();
        View verify = activity.findViewById(R.id.verify_email_button);
        // For a verified account the button becomes INVISIBLE, not GONE.
        waitFor("the hidden verify button", () -> verify.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void notificationsListedWithImageTextAndDate() {
        MainActivity activity = launch();
        // The fragment is put in place directly with commitNow, so its views exist before the list
        // is looked up.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragments_container, new NotificationListFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.fragment_notification_list);
        waitFor("the notifications", () -> list.getChildCount() == 2);
        View newest = list.getChildAt(0);
        assertEquals("New campaign: Support Our Teachers.", text(newest, R.id.fragment_notification_item_description));
        // The newest notification comes first, with dates in the long month format.
        assertEquals("December 10, 2026", text(newest, R.id.fragment_notification_item_date));
        assertEquals("December 01, 2026", text(list.getChildAt(1), R.id.fragment_notification_item_date));
        // Glide cross-fades from the placeholder to the image it loaded.
        ImageView image = newest.findViewById(R.id.fragment_notification_item_cover);
        waitFor("the image", () -> image.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_notification_no_result).getVisibility());
    }

    @Test
    public void tutorialSlidesNextSkipAndExit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        // The pager has three slides, and the first shows the first carousel image.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.drawable.carousel_1, shadowOf(((ImageView) tutorial.findViewById(R.id.tutorial_image_view))
                .getDrawable()).getCreatedFromResId());
        // Skip shows only on the first slide, Next disappears on the last, and Exit appears there;
        // both Exit and Skip finish the activity.
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.skipTutorialButton).getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.exitTutorialButton).getVisibility());

        tutorial.findViewById(R.id.nextTutorialButton).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, tutorial.findViewById(R.id.skipTutorialButton).getVisibility());
        tutorial.findViewById(R.id.nextTutorialButton).performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, tutorial.findViewById(R.id.nextTutorialButton).getVisibility());
        tutorial.findViewById(R.id.exitTutorialButton).performClick();
        assertTrue(tutorial.isFinishing());

        TutorialActivity skipped = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        skipped.findViewById(R.id.skipTutorialButton).performClick();
        assertTrue(skipped.isFinishing());
    }

    /**
     * On the login screen the app has opened: signs in, then fills onboarding if the account has no
     * profile yet, confirming the verify-email dialog that an unverified e-mail brings.
     */
    private void signInAndOnboard(String email) {
        // The log-in button id selects signing in rather than signing up in the LockActivity.
        signIn(email, LockActivity.LOG_IN_BUTTON_ID);
        waitFor("the profile check", () -> currentFragment() instanceof OnBoardProfileFragment
                || currentFragment() instanceof AccountFragment);
        // An account that already has a profile lands on AccountFragment and needs no onboarding.
        if (!(currentFragment() instanceof OnBoardProfileFragment)) {
            return;
        }
        MainActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.name_address_first_name)).setText("Paula");
        ((EditText) activity.findViewById(R.id.name_address_last_name)).setText("Tester");
        ((EditText) activity.findViewById(R.id.name_address_zip)).setText("97201");
        ((CheckBox) activity.findViewById(R.id.tos_checkbox)).setChecked(true);
        // Lets the text and checkbox changes settle on the main looper before Done is pressed.
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        String verifyTitle = activity.getString(R.string.verify_email_address_title);
        // Since && binds tighter than ||, this waits either for onboarding to close or for the
        // verify-email dialog to show.
        waitFor("onboarding done", () -> !(currentFragment() instanceof OnBoardProfileFragment)
                || ShadowDialog.getLatestDialog() instanceof MaterialDialog && verifyTitle.equals(
                        ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        // Still on onboarding means the verify dialog appeared, and confirming it is what lets
        // onboarding finish.
        if (currentFragment() instanceof OnBoardProfileFragment) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            waitFor("onboarding done", () -> !(currentFragment() instanceof OnBoardProfileFragment));
        }
    }

    /**
     * A card to Rita Ray sent with the app's model code: a JPEG uploaded with AmazonS3Manager, then
     * POST /auth/card with the submission CardCreator assembles.
     */
    private Postcard sendCard() throws Exception {
        // A 600x400 black JPEG is written to a temporary file so that duplicating it later can be
        // checked by size.
        File jpeg = File.createTempFile("card", ".jpg");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        AtomicReference<String> url = new AtomicReference<>();
        AmazonS3Manager.Instance.uploadImage(jpeg).subscribe(status -> url.set(status.getUploadingUrl()));
        // The base class helper runs the transfer service that the upload started before the test
        // waits for the upload URL.
        runStartedTransferService();
        waitFor("the upload", () -> url.get() != null);
        return sendCard(url.get());
    }

    /** A card to Rita Ray with that image URL: POST /auth/card with what CardCreator assembles. */
    private static Postcard sendCard(String imageUrl) {
        // The recipient has one address, and setSelectedAddressIndex(0) picks it for the card.
        Address address = new Address();
        address.setAddress1("12 Oak St");
        address.setCity("Portland");
        address.setState("OR");
        address.setZip("97201");
        Contact rita = new Contact();
        rita.setFirstName("Rita");
        rita.setLastName("Ray");
        rita.setAddresses(Collections.singletonList(address));
        // CardCreator is a singleton, so recipient, image and message are set again before each
        // assemble and overwrite the previous card's values.
        CardCreator.getInstance().setRecipient(rita).setSelectedAddressIndex(0);
        CardCreator.getInstance().addCardImageUrl(imageUrl);
        CardCreator.getInstance().addMessage("See you soon!");
        AtomicReference<Postcard> sent = new AtomicReference<>();
        FrameRestApi.Instance.sendPostcard(CardCreator.getInstance().assemblePostcard())
                .subscribe(response -> sent.set(response.getPostcard()));
        // The postcard returned by the server is used, so its uuid, creation and delivery dates
        // can be compared with the UI.
        waitFor("POST /auth/card", () -> sent.get() != null);
        return sent.get();
    }

    /** The view drawn at that width and 50 px high. */
    private static Bitmap drawn(View view, int width) {
        // Exact measure specs and a matching layout give the view exactly width x 50 before
        // drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 50);
        // A fresh ARGB_8888 bitmap for each call keeps alpha and holds no earlier drawing.
        Bitmap bitmap = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first with the view itself checked first, returning the first match or null
     * when none exists.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof check in the loop condition stops the search at views that are not
        // ViewGroups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findFirst(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
