/*
 * Reads the card being built from the CardCreator singleton, fills the summary views in initUI,
 * and sends the card when the menu's send item is picked. Sending chains an S3 image upload into
 * the postcard POST, each under its own timeout, and delivers the result on the main thread to a
 * success or failure handler. A progress dialog built in initUI spans the send, so onCreateView
 * must run before any send or onDestroyView. Success updates the credit counter, records a
 * first-send date in default SharedPreferences, and leaves navigation to the success dialog's
 * delegate.
 */
package nortadex.com.frame.summary;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.credits.CreditCounter;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.interstitial.InterstitialEntity;
import nortadex.com.frame.model.AmazonS3Manager;
import nortadex.com.frame.model.ConnectivityProvider;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.PostcardResponse;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.summary_shared.CardSentSuccessDialogFragment;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DeliveryDate;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Last step of a single card: shows the card image, recipient, address, message and estimated
 * delivery dates, and sends the card (S3 upload, then POST /auth/card). After the success dialog it
 * goes to the interstitial the answer names, or home.
 */
public class DeliverySummaryFragment extends BaseFragment {

    public static final String TAG = DeliverySummaryFragment.class.getCanonicalName();

    /**
     * Same key as CampaignSummaryFragment.cardFirstSentDateKey: both flows share one first-send
     * date.
     */
    public static String cardFirstSentDateKey = "CARD_FIRST_SENT_DATE";

    /**
     * Seconds allowed for the upload stage; when exceeded, the chain errors with a Timeout
     * FrameApiException instead of waiting.
     */
    private static final int IMAGE_UPLOADING_TIMEOUT_IN_SEC = 60;
    /**
     * Seconds allowed for the POST, counted from when the upload result arrives, so a full send
     * can take up to 120 s before failing.
     */
    private static final int POSTCARD_SUBMISSION_TIMEOUT_IN_SEC = 60;

    @BindView(R.id.delivery_summary_card_image)
    ImageView mCardImage;

    @BindView(R.id.delivery_summary_send_to)
    TextView mRecipientTextView;

    @BindView(R.id.delivery_summary_address)
    TextView mAddressTextView;

    @BindView(R.id.delivery_summary_message)
    TextView mMessageTextView;

    @BindView(R.id.delivery_summary_estimated_date)
    TextView mCardDeliveryDate;

    private Context context;
    /**
     * Singleton holding the card in progress; read for the views and, during a send, given the
     * uploaded image URL.
     */
    private CardCreator cardCreator;
    private IRestApi restApi;
    /**
     * Created in initUI, so it is null until onCreateView has run; sendCard and onDestroyView both
     * use it.
     */
    private MaterialDialog sendDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and the send item does
        // not appear.
        setHasOptionsMenu(true);
        cardCreator = CardCreator.getInstance();
        restApi = FrameRestApi.Instance;

        FrameApplication.trackSimpleStatisticEvent("Confirm details", "screen appeared");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_delivery_summary, container, false);
        // Binding must come before initUI, which writes into the bound views.
        ButterKnife.bind(this, view);
        // Pushes content below the status bar and toolbar by their combined height.
        DimensionUtils.addStatusBarActionBarTopPadding(view, getActivity());
        ((MainActivity) getActivity()).hideKeyboard(getActivity());

        initUI();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for SharedPreferences access when the answer arrives.
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the progress dialog if a send is still running when the view goes away.
        sendDialog.dismiss();
    }

    private void initUI() {
        // Loads the card image from the local path held by CardCreator.
        Glide.with(getActivity())
                .load(cardCreator.getCardImageLocalUrl())
                .into(mCardImage);

        Contact recipient = cardCreator.getRecipient();
        // defaultString turns a null name into an empty string, so first name "Ann" with no last
        // name shows "Ann " rather than "Ann null".
        mRecipientTextView.setText(StringUtils.defaultString(recipient.getFirstName()) + " "
                + StringUtils.defaultString(recipient.getLastName()));

        // The selected address, which the add/edit contact step replaced by the normalized one.
        Address address = cardCreator.getSelectedAddress();
        // A blank second line is dropped: address1 "12 Main St" with address2 "Apt 4" gives "12
        // Main St Apt 4", with address2 "  " just "12 Main St".
        String street = StringUtils.isBlank(address.getAddress2())
                ? StringUtils.defaultString(address.getAddress1())
                : address.getAddress1() + " " + address.getAddress2();
        // The second line is city, state and zip, e.g. "Austin, TX 78701"; null parts become empty
        // strings.
        mAddressTextView.setText(street + "\n" + StringUtils.defaultString(address.getCity()) + ", "
                + StringUtils.defaultString(address.getState()) + " " + StringUtils.defaultString(address.getZip()));

        mMessageTextView.setText(cardCreator.getMessage());
        // Lets a message longer than the view scroll inside it.
        mMessageTextView.setMovementMethod(new ScrollingMovementMethod());

        // Computed once per view creation, so the range stays as of when the screen was built.
        mCardDeliveryDate.setText(estimateDeliveryDate());

        // Not cancelable: only the send callbacks close it.
        sendDialog = new MaterialDialog.Builder(getActivity())
                .content(getResources().getStringArray(R.array.preparing_your_frameshot_items)[0])
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hide hamburger from page
        ((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(false);
        // Enable home as action (back/up button)
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set only when the host activity implements IPageNavigator.
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_delivery_summary_title));
        }
        ((MainActivity) getActivity()).getToolbarView()
                .setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // Does nothing when no view has focus, as AppUtils.hideKeyboard checks for one.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        setToolbarVisibility(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the send action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.fragment_delivery_summary_menu_bar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item is consumed; returning false for others lets the activity handle
        // them, such as the up button.
        if (item.getItemId() == R.id.action_delivery_summary_send) {
            FrameApplication.trackSimpleStatisticEvent("Confirm details", "send");
            sendCard();
            return true;
        }
        return false;
    }

    private void sendCard() {
        // Offline sends stop here with a no-connection dialog, before the progress dialog opens or
        // any upload starts.
        if (ConnectivityProvider.isNetworkInaccessible()) {
            ErrorUtils.createErrorDialog(new FrameApiException(FrameApiException.ErrorCode.NoInternetConnection), getActivity()).show();
            return;
        }
        // The upload builds a File from this path.
        if (StringUtils.isEmpty(cardCreator.getCardImageLocalUrl())) {
            Log.e(TAG, "CardImageLocalUrl is null or empty");
            Toast.makeText(getContext(), R.string.unknown_error_msg, Toast.LENGTH_LONG).show();
            return;
        }

        // Each stage has its own 60 s limit; the first also ends an S3 transfer that fails
        // without calling back (FAILED state).
        Observable<PostcardResponse> sending = AmazonS3Manager.Instance
                .uploadImage(new File(cardCreator.getCardImageLocalUrl()))
                .timeout(IMAGE_UPLOADING_TIMEOUT_IN_SEC, TimeUnit.SECONDS,
                        Observable.error(new FrameApiException(FrameApiException.ErrorCode.Timeout)))
                .flatMap(status -> {
                    // Added before assemblePostcard runs, so the postcard is assembled after the
                    // uploaded image URL is stored.
                    cardCreator.addCardImageUrl(status.getUploadingUrl());
                    // The POST starts only after the upload emits its status; an upload error or
                    // timeout skips it entirely.
                    return restApi.sendPostcard(cardCreator.assemblePostcard())
                            .timeout(POSTCARD_SUBMISSION_TIMEOUT_IN_SEC, TimeUnit.SECONDS,
                                    Observable.error(new FrameApiException(FrameApiException.ErrorCode.Timeout)));
                });

        // Results switch to the main thread before the dialog and handlers touch the UI; the
        // dialog opens on subscribe and is also closed on unsubscribe, covering a subscription
        // torn down before onNext or onError.
        addToDisposablePool(sending
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> sendDialog.show())
                .doOnUnsubscribe(() -> sendDialog.dismiss())
                .subscribe(new SimpleSubscriber<PostcardResponse>() {
                    @Override
                    public void onNext(PostcardResponse response) {
                        // Closed before the success dialog opens so the two do not overlap.
                        sendDialog.dismiss();
                        handleSuccessPostcardSubmission(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closed before the error dialog so it does not stay behind it.
                        sendDialog.dismiss();
                        handleFailedPostcardSubmission(e);
                    }
                }));
    }

    private void handleSuccessPostcardSubmission(PostcardResponse response) {
        FrameApplication.trackSimpleStatisticEvent("Confirm details", "card sent");
        // GetContacts is invalidated after both success and failure, see
        // handleFailedPostcardSubmission.
        restApi.invalidateCachingEndpoints(EnumSet.of(IRestApi.CachingEndpoint.GetContacts));
        // A null credit count leaves the counter at its current value.
        if (response.getCredits() != null) {
            CreditCounter.Instance.setCredits(response.getCredits());
        }

        // Only the first successful send is recorded; 0 means no card has been sent yet.
        if (PreferenceManager.getDefaultSharedPreferences(context).getLong(cardFirstSentDateKey, 0) == 0) {
            // Stores the send time in milliseconds since the epoch; apply writes asynchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(cardFirstSentDateKey, new Date().getTime()).apply();
        }

        final Bundle args = new Bundle();
        args.putString(CardSentSuccessDialogFragment.MIXPANEL_EVENT_KEY, "Success modal");
        // Navigation waits for the success dialog: its delegate passes the same response to
        // onSuccessDismissed.
        CardSentSuccessDialogFragment.newInstance(args)
                .setDelegate(() -> onSuccessDismissed(response))
                .show(getActivity().getSupportFragmentManager(), CardSentSuccessDialogFragment.TAG);
    }

    private void onSuccessDismissed(PostcardResponse response) {
        // Stored in the static currentEntity before routing, since the route is picked from its
        // type.
        InterstitialEntity.currentEntity = new InterstitialEntity(response);
        // An absent type means the answer names no interstitial (or one this app does not know).
        AppNavigator.instance().navigate(InterstitialEntity.currentEntity.getType().isPresent()
                ? FrameRoute.INTERSTITIAL : FrameRoute.HOME, getActivity());
    }

    private void handleFailedPostcardSubmission(Throwable e) {
        Log.e(TAG, "Error while sending a postcard. Caused by ", e);
        // Same invalidation as on success, so a failed send also marks GetContacts invalid.
        restApi.invalidateCachingEndpoints(EnumSet.of(IRestApi.CachingEndpoint.GetContacts));
        // The error can arrive after the fragment is detached.
        if (isAdded()) {
            ErrorUtils.createMaterialErrorDialog(e, getActivity()).show();
        }
    }

    /**
     * The range is 5 to 7 business days from today, shown as month name and day in the device
     * locale.
     */
    private String estimateDeliveryDate() {
        Date today = new Date();
        // "dd" pads single-digit days, so the text reads like "March 05".
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        // Only Saturdays and Sundays are skipped: from a Friday, 5 business days land on the next
        // Friday and 7 on the Tuesday after it.
        Date startDate = DeliveryDate.addBusinessDays(today, 5);
        Date endDate = DeliveryDate.addBusinessDays(today, 7);
        return getString(R.string.estimated_date_args, formatter.format(startDate), formatter.format(endDate));
    }
}
