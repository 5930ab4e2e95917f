/*
 * Collects a participant's first name, last name, zip code and access code for the campaign held
 * by CardCreator, and moves to the next campaign step once the server accepts them. On view
 * creation it binds the views, wires live checks that enable the Done menu item only while all
 * three required fields are non-blank and the ToS box is checked, and posts the device token in
 * the background. On start it prefills names and zip from the model and shows a progress dialog
 * while that loads. Done runs local validation first, then the server check, then either shows an
 * error or stores the sender data and navigates.
 */
package nortadex.com.frame.campaign_join;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.Arrays;
import java.util.List;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameApiException;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.CampaignContact;
import nortadex.com.frame.model.rest.aws.entity.CampaignParticipantValidationSubmission;
import nortadex.com.frame.model.rest.aws.entity.CampaignSenderData;
import nortadex.com.frame.model.rest.aws.entity.GCMDeviceSubmission;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.storage.DeviceIdentifierManager;
import nortadex.com.frame.tos_privacy.TOSPrivacyDialogFragment;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ZipCodeUtils;
import nortadex.com.frame.util.ZipTextWatcher;

import org.apache.commons.collections4.FluentIterable;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;

import rx.Notification;
import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class CampaignJoinFragment extends BaseFragment {
    public static final String TAG = CampaignJoinFragment.class.getCanonicalName();

    @BindView(R.id.onboard_profile_container) View mContainer;
    @BindView(R.id.please_enter_info) TextView pleaseEnterTextView;
    @BindView(R.id.input_validation_error) TextView inputValidationError;
    @BindView(R.id.name_address_first_name) EditText firstNameView;
    @BindView(R.id.name_address_last_name) EditText lastNameView;
    @BindView(R.id.name_address_zip) EditText zipCodeView;
    @BindView(R.id.access_code_text) EditText accessCodeView;
    @BindView(R.id.tos_checkbox) CheckBox tosCheckbox;
    @BindView(R.id.tos_checkbox_text) TextView tosCheckboxText;
    @BindView(R.id.campaign_name) TextView campaignName;
    @BindViews(R.id.name_address_zip) List<EditText> addressRelatedViews;
    /**
     * Non-blank text in these three fields, together with the ToS checkbox, gates the Done item;
     * the access code field is not among them, so it never affects whether Done is enabled.
     */
    @BindViews({R.id.name_address_first_name, R.id.name_address_last_name, R.id.name_address_zip})
    List<EditText> requiredFields;
    /**
     * Created in onCreateView and shown and dismissed around the prefill load in onStart, so it
     * must exist before onStart subscribes.
     */
    public MaterialDialog pleaseWaitDialog;
    private IRestApi restApi;
    /**
     * Created once per fragment instance in onCreate, so its cached prefill request is reused
     * every time onStart subscribes again for the same instance.
     */
    private CampaignJoinModel model;

    // True when the 3 required input fields are filled and the ToS checkbox is checked;
    // enables the Done menu item.
    boolean isAllRequiredFieldsFilled = false;

    /**
     * Tracks the event before showing a dialog that neither back nor an outside touch can cancel,
     * so only the OK button closes it.
     */
    @OnClick(R.id.please_enter_info)
    void whyWeAskForThisInfoClicked() {
        FrameApplication.trackSimpleStatisticEvent("JoinCampaign", "why");
                new MaterialDialog.Builder(getActivity())
                .content(R.string.why_we_ask_for_this_info_terms_and_agreements)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.ok_button_title)
                .build()
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the framework does not call onCreateOptionsMenu or onPrepareOptionsMenu for
        // this fragment, and the Done item would never appear.
        setHasOptionsMenu(true);

        restApi = FrameRestApi.Instance;
        model = new CampaignJoinModel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_welcome_to_frame_menu_bar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items return false so the host activity or other handlers can still process them.
        if (item.getItemId() == R.id.action_done) {
            submitUserInfo();
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the Done item is the first item of the inflated menu; invalidateOptionsMenu in
        // initUi re-runs this method after each change to isAllRequiredFieldsFilled.
        MenuItem menuItem = menu.getItem(0);
        menuItem.setEnabled(isAllRequiredFieldsFilled);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campaign_join, container, false);
        // Binding must come before initUi, which reads the bound views and subscribes to their
        // changes.
        ButterKnife.bind(this, view);

        initUi();

        // POST the device id and GCM token to the Frame Rest-API.
        postDeviceIDToBackend();

        // Built before onStart so the show and dismiss hooks of the prefill load always find it;
        // it is rebuilt with each new view.
        pleaseWaitDialog = createPleaseWaitDialog();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed here so the dialog does not outlive the view it was shown over.
        pleaseWaitDialog.dismiss();
    }

    private MaterialDialog createPleaseWaitDialog() {
        return new MaterialDialog.Builder(getActivity())
                .title("Loading data")
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(true)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is shown on subscribe and dismissed on the first notification, success or
        // error, and again on unsubscribe, so it also closes if the subscription is dropped before
        // a result arrives.
        addToDisposablePool(model.getPrefillData()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        pleaseWaitDialog.show();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        pleaseWaitDialog.dismiss();
                    }
                })
                .doOnEach(new Action1<Notification<? extends CampaignJoinModel.PrefillData>>() {
                    @Override
                    public void call(Notification<? extends CampaignJoinModel.PrefillData> notification) {
                        pleaseWaitDialog.dismiss();
                    }
                })
                .subscribe(new SingleSubscriber<CampaignJoinModel.PrefillData>() {
                    @Override
                    public void onSuccess(CampaignJoinModel.PrefillData value) {
                        // Overwrites whatever is in the fields; for a guest the model supplies
                        // empty strings, which clears them, and each setText also feeds the text
                        // observers that recompute the Done state.
                        firstNameView.setText(value.getFirstName());
                        lastNameView.setText(value.getLastName());
                        zipCodeView.setText(value.getZipCode());
                    }

                    @Override
                    public void onError(Throwable error) {
                        System.out.println("qwerty: " + error.getMessage());
                        // On failure the fields keep their current text and the form stays usable
                        // for manual entry.
                        Log.e(TAG, "Can't load user info", error);
                    }
                }));
    }

    /**
     * Init UI elements and show/hide informational texts
     */
    private void initUi() {

        // Name and Address subtitle with colored description
        Spannable letsGoText = new SpannableString(getString(R.string.campaign_join_lets_go));
        // Colours the last five characters, so the resource string must be at least five
        // characters long or setSpan throws.
        letsGoText.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(getActivity(), R.color.secondary_green)),
                letsGoText.length() - 5, letsGoText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pleaseEnterTextView.setText(letsGoText, TextView.BufferType.SPANNABLE);

        // Zip code input field
        zipCodeView.addTextChangedListener(new ZipTextWatcher(zipCodeView));

        // Next button visible/invisible and enabled/disabled
        final CampaignJoinFragment mFragment = this;
        // combineLatest emits once every source has produced a value; RxBinding emits each view's
        // current state on subscribe, so the flag is computed at once and then again on every
        // keystroke or checkbox toggle.
        allFieldsChangesObservable().subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean allFieldsFilled) {
                mFragment.isAllRequiredFieldsFilled = allFieldsFilled;
                ActivityCompat.invalidateOptionsMenu(getActivity());
            }
        });

        // Terms of Service
        Spannable tosLabel = new SpannableString(getString(R.string.tos_checkbox_label));
        // The span covers characters 29 to 33 (the end index 34 is exclusive); these fixed offsets
        // must match the label text, and a label shorter than 34 characters makes setSpan throw.
        tosLabel.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("TITLEKEY", "Terms of Service");
                bundle.putString("BODYKEY", "file:///android_asset/Frameshot.Terms.of.Use.6-21-17.links.removed.html");  // pointing to the .html file in the assets directory
                TOSPrivacyDialogFragment tosPrivacyDialogFragment = new TOSPrivacyDialogFragment();
                tosPrivacyDialogFragment.setArguments(bundle);
                tosPrivacyDialogFragment.show(getActivity().getSupportFragmentManager(), TOSPrivacyDialogFragment.TAG);
            }
        }, 29, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tosLabel.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(getActivity(), R.color.secondary_green)),
                29, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Privacy Policy
        tosLabel.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("TITLEKEY", "Privacy Policy");
                bundle.putString("BODYKEY", "file:///android_asset/Frameshot.Privacy.Policy.6-21-17.links.removed.html");  // pointing to the .html file in the assets directory
                TOSPrivacyDialogFragment tosPrivacyDialogFragment = new TOSPrivacyDialogFragment();
                tosPrivacyDialogFragment.setArguments(bundle);
                tosPrivacyDialogFragment.show(getActivity().getSupportFragmentManager(), TOSPrivacyDialogFragment.TAG);
            }
        }, tosLabel.length() - 15, tosLabel.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span starts 15 characters before the end and stops before the final character; for a
        // 60-character label that is indices 45 to 58, matching the clickable range above.
        tosLabel.setSpan(new ForegroundColorSpan(ActivityCompat.getColor(getActivity(), R.color.secondary_green)),
                tosLabel.length() - 15, tosLabel.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tosCheckboxText.setText(tosLabel, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it neither
        // link would respond.
        tosCheckboxText.setMovementMethod(LinkMovementMethod.getInstance());

        // Campaign name
        SpannableString spannableCampaignName = new SpannableString(CardCreator.getInstance().getCampaignItem().getCampaign().getName());
        // Reads the campaign from CardCreator, which must already hold a campaign item when this
        // view is created; this class reads it but never sets it.
        campaignName.setText(spannableCampaignName, TextView.BufferType.SPANNABLE);


        // Scroll a required field back to its start when it loses focus
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Posted so the scroll runs after the focus change has been handled, resetting
                    // a long value's horizontal scroll back to its start.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            v.scrollTo(0, 0);
                        }
                    });
                }
            }
        };
        for (View view : requiredFields) {
            view.setOnFocusChangeListener(focusChangeListener);
        }
    }

    // Returns list of Observable<String> for each required fields.
    private List<Observable<String>> requiredFieldsAsTextChanges() {
        // Maps each required EditText, in declared order, to a stream of its text as a String
        // delivered on the main thread; combineLatest later receives the latest values in this
        // same order.
        return FluentIterable.of(requiredFields)
                .transform(new Transformer<EditText, Observable<String>>() {
                    @Override
                    public Observable<String> transform(EditText input) {
                        return RxTextView.textChanges(input)
                                .map(new Func1<CharSequence, String>() {
                                    @Override
                                    public String call(CharSequence charSequence) {
                                        return charSequence.toString();
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }).toList();
    }

    // Observable of "check" events of the ToS checkbox
    private Observable<Boolean> tosCheckboxObservable() {
        // Emits the current checked state on subscribe and again on every toggle.
        return RxCompoundButton.checkedChanges(tosCheckbox);
    }

    // Returns boolean Observable that emits "true" if all the required fields have content and the ToS checkbox
    // is checked, "false" otherwise
    private Observable<Boolean> allFieldsChangesObservable() {
        // Example: first "Ann", last "  ", zip "12345" gives false because isNotBlank rejects
        // whitespace-only text; typing "Lee" as the last name flips the result to true.
        Observable<Boolean> allRequiredFieldsObservable = Observable.combineLatest(
                requiredFieldsAsTextChanges(),
                new FuncN<Boolean>() {
                    @Override
                    public Boolean call(Object... args) {
                        FluentIterable<String> values = FluentIterable
                                .of(Arrays.asList(args))
                                .transform(new Transformer<Object, String>() {
                                    @Override
                                    public String transform(Object input) {
                                        return (String) input;
                                    }
                                });
                        return values.allMatch(new Predicate<String>() {
                            @Override
                            public boolean evaluate(String object) {
                                return StringUtils.isNotBlank(object);
                            }
                        });
                    }
                });
        // Both inputs must be true: filled fields with an unchecked box still yield false and keep
        // Done disabled.
        return Observable.combineLatest(
                allRequiredFieldsObservable,
                tosCheckboxObservable(),
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean allFilled, Boolean tosChecked) {
                        return allFilled && tosChecked;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page title is set only when the host implements IPageNavigator, but setupToolbar
        // then requires the host to be MainActivity.
        if( getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_campaign_join_title));
        }

        setupToolbar();
    }

    private void setupToolbar() {
        // Precondition: the host activity must be MainActivity, otherwise this cast throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) getActivity();
        int color = ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark);
        mainActivity.getToolbarView().setBackgroundColor(color);
        mainActivity.getToolbarView().setNavigationIcon(null);
        if (mainActivity.getSupportActionBar() != null) {
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mainActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        //Set container padding based on toolbar height
        int topPadding = DimensionUtils.getActionBarHeight(mainActivity) + DimensionUtils.getStatusBarHeight();
        // The top padding adds the action bar and status bar heights so the form starts below the
        // toolbar; heights of 168 and 72 give a padding of 240.
        mContainer.setPadding(0, topPadding, 0, 0);
    }

    /**
     * The server is called only when local validation passes; the request runs on the io scheduler
     * and its result is handled on the main thread, after the keyboard is hidden.
     */
    private void submitUserInfo() {
        // Reset the validation error text field.
        inputValidationError.setVisibility(View.GONE);

        // Form validation
        if (validateInput()) {
            addToDisposablePool(getCampaignContact()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> AppUtils.hideKeyboard(getContext()))
                    .subscribe(new SingleSubscriber<CampaignContact>() {
                        @Override
                        public void onSuccess(CampaignContact contact) {
                            // An empty uuid in a successful response is treated as a rejected
                            // entry: the generic message is shown and the user stays on this
                            // screen.
                            if (contact.getUuid().isEmpty()) {
                                inputValidationError.setText(getString(R.string.campaign_join_validation_unsuccessful));
                                inputValidationError.setVisibility(View.VISIBLE);
                            } else {
                                FrameApplication.trackSimpleStatisticEvent("JoinCampaign", "next");
                                // Stored in CardCreator before navigating, using the same trimmed
                                // values that were sent to the server plus the returned uuid.
                                CampaignSenderData data = new CampaignSenderData(
                                        trimmedText(firstNameView),
                                        trimmedText(lastNameView),
                                        trimmedText(zipCodeView),
                                        trimmedText(accessCodeView),
                                        contact.getUuid());

                                CardCreator.getInstance().setCampaignSenderData(data);

                                FrameRoute nextStep;
                                if (CardCreator.getInstance().getCampaignItem().getCampaign().getSkipRecipientsPage()) {
                                    // Skip the step to select a Recipient.
                                    nextStep = FrameRoute.CAMPAIGN_ADD_MESSAGE;
                                } else {
                                    // Go to the step to select a Recipient.
                                    nextStep = FrameRoute.CAMPAIGN_SELECT_RECIPIENT;
                                }
                                AppNavigator.instance().navigate(nextStep, getActivity());
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            Log.e(TAG, "Error while checking Campaign's contact", error);

                            String errorMessage = error.getMessage();
                            // Messages of FrameApiException errors are shown as they are; other
                            // errors are expected to carry the raw server body, from which the
                            // error_text value is cut out.
                            if (!FrameApiException.isApiException(error)) {
                                // The +14 skips the 10 characters of error_text plus the 4
                                // characters quote, colon, space, quote, so for {"error_code":
                                // "0", "error_text": "Bad code"} the result is Bad code; when the
                                // computed range is invalid, substring throws and the generic
                                // message is used.
                                try {
                                    // Parse server error: {"error_code": "0", "error_text": "No in random text"}
                                    errorMessage = errorMessage.substring(
                                            errorMessage.indexOf("error_text") + 14, errorMessage.indexOf("\"}"));
                                } catch (StringIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    errorMessage = getString(R.string.campaign_join_validation_unsuccessful);
                                }
                            }
                            inputValidationError.setText(errorMessage);
                            inputValidationError.setVisibility(View.VISIBLE);
                        }
                    }));
        }
    }

    /**
     * Builds the request from the same trimmed values later stored as sender data, plus the
     * current campaign's id read from CardCreator.
     */
    private Single<CampaignContact> getCampaignContact() {
        String currentCampaignId = CardCreator.getInstance().getCampaignItem().getCampaign().getId();
        CampaignParticipantValidationSubmission submission = new CampaignParticipantValidationSubmission()
                .setFirstName(trimmedText(firstNameView))
                .setLastName(trimmedText(lastNameView))
                .setZip(trimmedText(zipCodeView))
                .setAccessCode(trimmedText(accessCodeView))
                .setCampaignId(currentCampaignId);
        return restApi
                .checkIfUserIsInCampaign(submission);
    }

    // Returns the trimmed text of the view.
    private static String trimmedText(TextView view) {
        // Trimmed so leading or trailing spaces are neither sent to the server nor stored as
        // sender data.
        return StringUtils.trim(text(view));
    }


    /**
     * Validates the user input and shows a warning if any of the input is not valid
     * @return True if all input is valid, otherwise False
     */
    private boolean validateInput() {

        // First name
        // Check First name is not blank
        if (isBlank(firstNameView)) {
            showToast("Please fill \"First name\" field");
            return false;
        }

        // Last name
        // Check Last name is not blank
        if (isBlank(lastNameView)) {
            showToast("Please fill \"Last name\" field");
            return false;
        }

        // Zip
        if (isBlank(zipCodeView)) {
            showToast("Please fill \"Zip code\" field");
            return false;
        }
        // The format check runs before the lookup, so findZipCodeInformation only sees values that
        // pass it.
        if( !ZipTextWatcher.validateZipCode(getActivity(), zipCodeView) ) {
            return false;
        }
        // A well-formed zip that has no entry in the zip data is still rejected, with a popup
        // instead of a toast.
        if(ZipCodeUtils.findZipCodeInformation(zipCodeView.getText().toString())==null) {
            AppUtils.showPopup(getContext(), getString(R.string.zip_code_invalid_error), null);
            return false;
        }
        return true;
    }

    /**
     * POSTs the device id and GCM token to the Frame Rest-API.
     */
    private void postDeviceIDToBackend() {

        final String deviceToken = DeviceIdentifierManager.getDeviceToken();
        final String gcmToken = FirebaseInstanceId.getInstance().getToken();

        GCMDeviceSubmission submission = new GCMDeviceSubmission();
        submission.setDeviceId(deviceToken);
        submission.setRegistrationId(gcmToken);

        // Fire-and-forget on the io scheduler, run on every onCreateView; the outcome is only
        // logged, so a failure never blocks the form.
        ApiFacade.restApi()
                .registerDevice(submission)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.d(TAG, "post device-id and GCM token succeeded: " + s);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "ERROR in post device-id and GCM token: " + throwable.getMessage());
                    }
                });

    }
}
