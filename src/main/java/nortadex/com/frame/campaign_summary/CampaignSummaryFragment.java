/*
 * Shows the final summary of a campaign postcard (card image, recipient and address counts,
 * message with coloured placeholders, estimated delivery window) and sends it when either send
 * control is pressed. Sending checks connectivity and the local image path, then subscribes to the
 * session's CampaignSummaryModel upload while a timer rotates the text of a blocking progress
 * dialog. If an upload for the same CardCreator session is still running when the fragment starts
 * again, onStart re-subscribes to it instead of starting another. Success disposes the model and
 * opens a success dialog. Dismissing that dialog may offer a rate popup, then shows an
 * interstitial ad or navigates home. Failures are logged, classified into statistic events and
 * shown in an error dialog.
 */
package nortadex.com.frame.campaign_summary;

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
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.ConnectivityProvider;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.PostcardResponse;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.rate.RatePopupController;
import nortadex.com.frame.summary_shared.CardSentSuccessDialogFragment;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DeliveryDate;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CampaignSummaryFragment extends BaseFragment {

    public static final String TAG = CampaignSummaryFragment.class.getCanonicalName();
    private Context context;
    private CardCreator cardCreator;

    /**
     * Default-preferences key holding the epoch millis of the first successfully sent card; a
     * stored 0 is read as no card sent yet.
     */
    public static String cardFirstSentDateKey = "CARD_FIRST_SENT_DATE";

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

    private InterstitialAd adMobInterstitialAd;
    private IRestApi restApi;
    private MaterialDialog sendDialog;
    private MenuItem sendCardButton;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static String FIREBASE_CARD_SEND_SUCCESS = "card_send_success";
    /**
     * Per-session model shared across fragment instances; the three fields below drive the
     * rotating progress text and are reset at the start of every send.
     */
    private CampaignSummaryModel model;
    private String[] waitingMessages;
    private int waitingTime;
    private int waitingMessageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        if (getActivity() instanceof IPageNavigator) {
            IPageNavigator pageNavigator = (IPageNavigator) getActivity();
            pageNavigator.setNavigationPageTitle(getString(R.string.fragment_campaign_summary_title));
        }

        // The ad starts loading as soon as the fragment is created, so it may be ready by the time
        // the success dialog is dismissed.
        setupAdMobInterstitial();
        cardCreator = CardCreator.getInstance();
        restApi = ApiFacade.restApi();
        // The model is looked up by the CardCreator's UUID, so a recreated fragment for the same
        // session gets the same model and can find an upload already in flight.
        model = CampaignSummaryModel.getModel(cardCreator.getUuid());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        FrameApplication.trackSimpleStatisticEvent("CampaignFinal", "screen appeared");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_summary, container, false);
        ButterKnife.bind(this, view);
        DimensionUtils.addStatusBarActionBarTopPadding(view, getActivity());
        ((MainActivity) getActivity()).hideKeyboard(getActivity());

        initUI();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the shared-preferences access in onSuccessDismissed, which runs from a dialog
        // callback rather than a lifecycle method.
        this.context = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // sendDialog is built in initUI during onCreateView, so it exists here. Dismissing it
        // keeps the dialog from outliving the view; the timers that write to it stop with the
        // view too.
        sendDialog.dismiss();
    }

    private void initUI() {
        Glide.with(getActivity())
                .load(cardCreator.getCardImageLocalUrl())
                .into(mCardImage);

        List<Contact> selectedContacts = cardCreator.getCampaignRecipients();
        // With any recipients the formatted count is shown, e.g. 3 contacts gives the plural
        // string with 3; an empty list falls back to the unformatted string.
        if (selectedContacts.size() > 0) {
            mRecipientTextView.setText(getString(R.string.multiple_recipients_format, selectedContacts.size()));
        } else {
            mRecipientTextView.setText(getString(R.string.multiple_recipients));
        }

        // Addresses of all recipients are pooled, so the count is a total: two contacts with 2 and
        // 3 addresses show 5.
        List<Object> addresses = new ArrayList<>();
        for (Contact contact : selectedContacts) {
            addresses.addAll(contact.getAddresses());
        }
        if (addresses.size() > 0) {
            mAddressTextView.setText(getString(R.string.multiple_addresses_format, addresses.size()));
        } else {
            mAddressTextView.setText(getString(R.string.multiple_addresses));
        }

        final int placeholderColor = ContextCompat.getColor(getContext(), R.color.campaign_add_custom_message_placeholder);
        final String messageTemplate = cardCreator.getDefaultCampaignMessageTemplate();
        final Map<String, String> placeholdersToLabels = cardCreator.getDefaultCampaignMessageParameters();

        // A custom message, if any, follows the template after a blank line; placeholders in the
        // combined text are then coloured with the placeholder colour.
        String originalMessage = StringUtils.isEmpty(cardCreator.getMessage())
                ? messageTemplate
                : (messageTemplate + "\n\n" + cardCreator.getMessage());
        mMessageTextView.setText(cardCreator.getCampaignMessageWithPlaceholders(originalMessage, placeholdersToLabels, placeholderColor));
        // Lets a long message scroll inside its TextView.
        mMessageTextView.setMovementMethod(new ScrollingMovementMethod());

        mCardDeliveryDate.setText(estimateDeliveryDate());

        // The dialog opens on the first waiting message; it is indeterminate and not cancelable,
        // so the user cannot leave it while an upload is running.
        waitingMessages = getResources().getStringArray(R.array.preparing_your_frameshot_items);
        sendDialog = new MaterialDialog.Builder(getActivity())
                .content(waitingMessages[0])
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

        if (getActivity() instanceof IPageNavigator) {
            IPageNavigator pageNavigator = (IPageNavigator) getActivity();
            pageNavigator.setNavigationPageTitle(getString(R.string.fragment_campaign_summary_title));
        }
        setupToolbar();
        AppUtils.hideKeyboard(getActivity());
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).getToolbarView()
                .setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
    }

    @Override
    public void onStart() {
        super.onStart();
        setToolbarVisibility(true);

        // Re-attach to an upload that is still in progress
        if (model.isInProgress()) {
            // upload() returns the existing Single while its state is in progress, so this
            // subscription joins the running upload rather than starting a second one; no timer is
            // started here, so the dialog keeps its first message.
            addToDisposablePool(
                    model.upload()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(() -> sendDialog.show())
                            .doOnUnsubscribe(() -> sendDialog.dismiss())
                            .doOnEach(notification -> sendDialog.dismiss())
                            .subscribe(new SimpleSubscriber<PostcardResponse>() {
                                @Override
                                public void onNext(PostcardResponse response) {
                                    handleSuccessPostcardSubmission();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    handleFailedPostcardSubmission(e);
                                }
                            })
            );
        }
    }

    private void handleSuccessPostcardSubmission() {
        // Marks the model done and removes it from the session registry, so the next getModel for
        // this UUID builds a fresh model.
        model.dispose();
        // The contacts cache is invalidated on success and on failure, so the next contacts
        // request reloads from the server.
        restApi.invalidateCachingEndpoints(EnumSet.of(IRestApi.CachingEndpoint.GetContacts));
        mFirebaseAnalytics.logEvent(FIREBASE_CARD_SEND_SUCCESS, null);
        showSuccessModal();
    }

    private void handleFailedPostcardSubmission(Throwable e) {
        Log.e(TAG, "Error while sending a postcard. Caused by ", e);
        restApi.invalidateCachingEndpoints(EnumSet.of(IRestApi.CachingEndpoint.GetContacts));
        handleErrorsForStatistic(e);
        // The error dialog needs the hosting activity, so it is shown only while the fragment is
        // attached; logging, cache invalidation and statistics still run.
        if (isAdded()) {
            ErrorUtils.createMaterialErrorDialog(e, getActivity()).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_delivery_summary_menu_bar, menu);

        sendCardButton = menu.findItem(R.id.action_delivery_summary_send);
        // The send item is enabled again each time the menu is built.
        sendCardButton.setEnabled(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setupAdMobInterstitial() {
        adMobInterstitialAd = new InterstitialAd(getContext());
        adMobInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        if (adMobInterstitialAd.getAdUnitId() == null) {
            // Fall back to the AdMob test interstitial unit
            adMobInterstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitialAd.loadAd(adRequest);
        // Only onAdClosed acts: closing the interstitial shown after a successful send ends the
        // flow on the home route.
        adMobInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                AppNavigator.instance().navigate(FrameRoute.HOME, getActivity());
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }

    @OnClick(R.id.delivery_summary_card_image_flip_button)
    public void flipSampleCard() {
        FrameApplication.trackSimpleStatisticEvent("Campaign Final", "picture flip button");

        // Toggles between VISIBLE and INVISIBLE; INVISIBLE keeps the image's layout space, so the
        // layout does not shift.
        boolean isCurrentlyVisible = mCardImage.getVisibility() == View.VISIBLE;
        mCardImage.setVisibility(isCurrentlyVisible ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick(R.id.big_send_button)
    public void bigSendButton() {
        FrameApplication.trackSimpleStatisticEvent("Campaign Final", "big send");
        sendCardIfEnoughCredits();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item returns false, which lets Android continue its normal processing of it,
        // such as the up button.
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == R.id.action_delivery_summary_send) {
            FrameApplication.trackSimpleStatisticEvent("Campaign Final", "top send");
            sendCardIfEnoughCredits();
            handled = true;
        }
        return handled;
    }

    private void sendCardIfEnoughCredits() {
        FrameApplication.trackSimpleStatisticEvent("CampaignFinal", "next");
        // Offline, only an error dialog is shown and no upload is attempted.
        if (ConnectivityProvider.isNetworkInaccessible()) {
            ErrorUtils.createErrorDialog(new FrameApiException(FrameApiException.ErrorCode.NoInternetConnection), getActivity()).show();
        } else {
            sendPostcard();
        }
    }

    private void sendPostcard() {
        // composeUploader builds a File from this path, so an empty or null path is rejected here
        // before any dialog or timer starts.
        if (StringUtils.isEmpty(cardCreator.getCardImageLocalUrl())) {
            Log.e(TAG, "CardImageLocalUrl is null or empty");
            Toast.makeText(getContext(), R.string.unknown_error_msg, Toast.LENGTH_LONG).show();
            return;
        }

        // Resetting both values makes each send start again from the first waiting message.
        waitingMessageIndex = 0;
        waitingTime = 0;
        // Ticks every 2 s on the main thread to rotate the progress dialog text. It is not in the
        // disposable pool, so both upload callbacks below must unsubscribe it; the view's pool
        // stops it when the view goes first.
        final Subscription timer = Observable
                .interval(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(i -> {
                    //The text has to change after a certain time
                    if (waitingMessageIndex <= waitingMessages.length - 1) {
                        //The first message is shown for the first six seconds
                        final int messageChangingInterval = 6;
                        //4 seconds an interval between different messages
                        final int messageInterval = 4;
                        // Each tick adds 2, matching the 2-second interval, so waitingTime
                        // approximates the seconds since sending began.
                        waitingTime += 2;

                        if (waitingTime < messageChangingInterval) {
                            waitingMessageIndex = 0;
                        } else {
                            // Integer division steps the index every 4 seconds after the first 6:
                            // waitingTime 6 or 8 gives 1, 10 or 12 gives 2, 14 gives 3. The next
                            // line clamps it to the last message once the array runs out.
                            waitingMessageIndex = (int) Math.floor((waitingTime - messageChangingInterval) / messageInterval) + 1;
                            waitingMessageIndex = Math.min(waitingMessageIndex, waitingMessages.length - 1);
                        }
                    }
                    String message = waitingMessages[waitingMessageIndex];
                    sendDialog.setContent(message);
                    return true;
                })
                .subscribe();
        // The timer goes into the view pool, while the upload below goes into addToDisposablePool.
        addToViewDisposablePool(timer);
        // The same upload path is used as in onStart; if the model already holds a running upload,
        // this subscribes to it instead of starting a new one.
        addToDisposablePool(
                model.upload()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(() -> sendDialog.show())
                        .doOnUnsubscribe(() -> sendDialog.dismiss())
                        .doOnEach(notification -> sendDialog.dismiss())
                        .subscribe(new SimpleSubscriber<PostcardResponse>() {
                            @Override
                            public void onNext(PostcardResponse response) {
                                handleSuccessPostcardSubmission();
                                // The timer is stopped after the success handling here, and before
                                // the error dialog on failure.
                                timer.unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                timer.unsubscribe();
                                handleFailedPostcardSubmission(e);
                            }
                        })
        );
    }

    /**
     * Turns a send failure into exactly one statistic event when it can be classified; other
     * errors produce no event.
     */
    private void handleErrorsForStatistic(Throwable e) {
        // Checking our endpoint that sends cards
        boolean overTimedOutStatistic = false;
        // API errors are split into Timeout, which is resolved below using the image URL, and
        // every other error code, which is reported at once.
        if (FrameApiException.isApiException(e)) {
            final FrameApiException exception = (FrameApiException) e;
            final boolean isTimedOut = exception.getErrorCode().equals(FrameApiException.ErrorCode.Timeout);

            if (!isTimedOut) {
                FrameApplication.trackSimpleStatisticEvent("CampaignFinal", "backend card send endpoint gives any other error");
            } else {
                overTimedOutStatistic = true;
            }
        } else {
            // Checking E from s3upload endpoint
            if (e.getClass().getSimpleName().toLowerCase().contains("amazon")) {
                FrameApplication.trackSimpleStatisticEvent("CampaignFinal", "s3 upload gives any other error");
            }
        }
        // Timed out before the image was uploaded to S3
        if (overTimedOutStatistic && cardCreator.getCardImageUrl() == null) {
            FrameApplication.trackSimpleStatisticEvent("CampaignFinal", "s3 upload times out");
        }
        // Image uploaded, but the card send endpoint timed out
        if (overTimedOutStatistic && cardCreator.getCardImageUrl() != null) {
            FrameApplication.trackSimpleStatisticEvent("CampaignFinal", "backend card send endpoint gives timeout");
        }

    }

    private void showSuccessModal() {
        final Bundle args = new Bundle();
        args.putString("MIXPANEL_EVENT_KEY", "Campaign Final Success modal");
        // The delegate runs onSuccessDismissed once the success dialog is dismissed.
        CardSentSuccessDialogFragment.newInstance(args).setDelegate(()
                -> onSuccessDismissed()).show(getActivity().getSupportFragmentManager(), CardSentSuccessDialogFragment.TAG);
    }

    private void onSuccessDismissed() {
        // 0 is the default returned when no first-send time has been stored.
        long firstSentMillis = PreferenceManager.getDefaultSharedPreferences(context).getLong(cardFirstSentDateKey, 0);

        if (firstSentMillis != 0) {
            Date firstSentDate = new Date(firstSentMillis);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(firstSentDate);
            // The threshold is exactly ten calendar days after the first send: first sent on day N
            // at 09:00 gives day N+10 at 09:00.
            calendar.add(Calendar.DATE, 10);
            Date tenDaysAfterFirstSent = calendar.getTime();

            Date now = new Date();

            // compareTo returns 1 only when now is strictly after the threshold; whether the popup
            // actually appears is left to RatePopupController.
            if (now.compareTo(tenDaysAfterFirstSent) == 1) {
                if (getActivity() instanceof AppCompatActivity) {
                    RatePopupController.getInstance().showRatePopupIfNeeded((AppCompatActivity) getActivity());
                } else {
                    Log.d(TAG, "Could not show rate popup because containing activity was not AppCompatActivity.");
                }
            }
        } else {
            // The first successful send only records its time, so no rate popup is considered on
            // that run.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(cardFirstSentDateKey, new Date().getTime()).apply();
        }

        // When the ad is shown, navigating home is left to its onAdClosed listener; otherwise the
        // user is sent home directly.
        if (adMobInterstitialAd.isLoaded()) {
            adMobInterstitialAd.show();
        } else {
            Log.d(TAG, "An error occurred loading the AdMob interstitial. Just sending hte user back to the photo picker instead.");
            AppNavigator.instance().navigate(FrameRoute.HOME, getActivity());
        }
    }

    private String estimateDeliveryDate() {
        Date today = new Date();
        // Full month name and two-digit day in the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd", Locale.getDefault());
        // The window runs from 5 to 7 business days after today, as counted by DeliveryDate.
        Date startDate = DeliveryDate.addBusinessDays(today, 5);
        Date endDate = DeliveryDate.addBusinessDays(today, 7);
        return getString(R.string.estimated_date_args, formatter.format(startDate), formatter.format(endDate));
    }

}
