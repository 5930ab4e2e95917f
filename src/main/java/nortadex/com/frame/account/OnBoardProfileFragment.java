/*
 * Runs the onboarding profile screen. The user fills in first name, last name and zip code, ticks
 * the terms checkbox, may add a promo code, and then taps the done menu action. A reactive stream
 * over the required fields and the checkbox sets isAllRequiredFieldsFilled and invalidates the
 * options menu, so onPrepareOptionsMenu enables done only when everything is filled. Done runs
 * validateInput, then OnboardingModel redeems any promo code and creates the user. If the email is
 * unverified, a blocking dialog must be confirmed before campaign sender data is stored and
 * AppNavigator moves on; each onStart also posts the device id and push token.
 */
package nortadex.com.frame.account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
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
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.auth.SingleLoginVerifier;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.aws.entity.AddressCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.CampaignSenderData;
import nortadex.com.frame.model.rest.aws.entity.GCMDeviceSubmission;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.storage.DeviceIdentifierManager;
import nortadex.com.frame.tos_privacy.TOSPrivacyDialogFragment;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;
import nortadex.com.frame.util.ZipCodeUtils;
import nortadex.com.frame.util.ZipTextWatcher;

import org.apache.commons.collections4.FluentIterable;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;
import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class OnBoardProfileFragment extends BaseFragment {
    public static final String TAG = OnBoardProfileFragment.class.getCanonicalName();

    /**
     * Kept so showVerifyYourEmailDialog can tell whether a confirmation dialog is already on
     * screen and avoid stacking a second one.
     */
    private Dialog emailConfirmDialog;
    /**
     * Created once in onCreate; it performs promo redemption and user creation on the io
     * scheduler.
     */
    private OnboardingModel model;

    @BindView(R.id.onboard_profile_container) View mContainer;

    @BindView(R.id.please_enter_info) TextView pleaseEnterTextView;
    @BindView(R.id.name_address_first_name) EditText firstNameView;
    @BindView(R.id.name_address_last_name) EditText lastNameView;
    @BindView(R.id.name_address_zip) EditText zipCodeView;
    @BindView(R.id.promo_code_text) EditText promoCodeView;
    @BindView(R.id.tos_checkbox) CheckBox tosCheckbox;
    @BindView(R.id.tos_checkbox_text) TextView tosCheckboxText;

    /**
     * The three fields whose text must be non-blank for done to be enabled; their order here is
     * the order of values in the combineLatest array of allFieldsChangesObservable.
     */
    @BindViews({R.id.name_address_first_name, R.id.name_address_last_name, R.id.name_address_zip })
    List<EditText> requiredFields;

    @BindViews(R.id.name_address_zip)
    List<EditText> addressRelatedViews;

    /**
     * Written by the allFieldsChangesObservable subscriber and read by onPrepareOptionsMenu; it
     * starts false, so done stays disabled until the first combined emission.
     */
    boolean isAllRequiredFieldsFilled = false;

    /**
     * Bound through the view binding with a debouncing click listener; shows a non-cancelable
     * explanation dialog that closes only with its OK button.
     */
    @OnClick(R.id.please_enter_info)
    void whyWeAskForThisInfoClicked(){
        FrameApplication.trackSimpleStatisticEvent("Onboarding", "why");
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
        model = new OnboardingModel();
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.fragment_welcome_to_frame_menu_bar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done is the only handled item; returning false for anything else lets other handlers
        // process it.
        if (id == R.id.action_done) {
            submitUserInfo();
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Assumes the done action is the first item of the inflated menu; this runs again every
        // time initUi's subscriber invalidates the menu.
        MenuItem menuItem = menu.getItem(0);
        // enable only if everything is filled
        menuItem.setEnabled(isAllRequiredFieldsFilled);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameApplication.trackSimpleStatisticEvent("Onboarding", "screen appeared");
        View view = inflater.inflate(R.layout.fragment_onboard_profile, container, false);
        // Binding must happen before initUi, which reads the bound views and subscribes to their
        // changes.
        ButterKnife.bind(this, view);
        initUi();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Runs on every start, so returning to this screen posts the device registration again.
        postDeviceIDToBackend();
    }

    private void initUi(){
        SpannableString str = new SpannableString(getString(R.string.enter_info));

        // Colors the last five characters of the enter_info string; the string must be at least
        // five characters long, otherwise setSpan gets a negative start and throws.
        str.setSpan(new ForegroundColorSpan(
                        ActivityCompat.getColor(getActivity(), R.color.secondary_green)),
                str.length() - 5, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        pleaseEnterTextView.setText(str, TextView.BufferType.SPANNABLE);

        zipCodeView.addTextChangedListener(new ZipTextWatcher(zipCodeView));

        // Captured so the anonymous subscriber can write the fragment's field explicitly.
        final OnBoardProfileFragment mFragment = this;

        // Put in the view disposable pool because the subscription holds the bound views; each
        // emission is the current "all fields filled and terms checked" result.
        addToViewDisposablePool(allFieldsChangesObservable().subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean allFieldsFilled) {

                // Logged on every emission while the box is checked, including emissions caused by
                // typing in a field, not only on the checkbox tap itself.
                if (tosCheckbox.isChecked())
                    FrameApplication.trackSimpleStatisticEvent("Onboarding", "toggle tap");

                mFragment.isAllRequiredFieldsFilled = allFieldsFilled;
                // Makes onPrepareOptionsMenu run again so the done item picks up the new flag.
                ActivityCompat.invalidateOptionsMenu(getActivity());
            }
        }));


        // Builds the terms label with two links, each also colored green: a fixed character range
        // that opens the terms document and a range near the end that opens the privacy document.
        SpannableString ss = new SpannableString(getString(R.string.tos_checkbox_label));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Bundle args = new Bundle();
                args.putString(TOSPrivacyDialogFragment.TITLE_KEY, "Terms of Service");
                // Points TOSPrivacyDialogFragment at a bundled HTML file in the app assets.
                args.putString(TOSPrivacyDialogFragment.BODY_KEY, "file:///android_asset/Frameshot.Terms.of.Use.6-21-17.links.removed.html");
                TOSPrivacyDialogFragment dialogFragment = new TOSPrivacyDialogFragment();
                dialogFragment.setArguments(args);
                dialogFragment.show(getActivity().getSupportFragmentManager(), TOSPrivacyDialogFragment.TAG);
            }
        };

        // Offsets 29 to 34 are fixed positions in the label string, so a change to the string
        // resource text needs new offsets; a label shorter than 34 characters makes setSpan throw.
        ss.setSpan(clickableSpan, 29, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(
                        ActivityCompat.getColor(getActivity(), R.color.secondary_green)),
                29, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the 14 characters ending one before the end of the label, so the final character
        // stays outside the link; for a 60-character label the range is 45 to 59.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Bundle args = new Bundle();
                args.putString(TOSPrivacyDialogFragment.TITLE_KEY, "Privacy Policy");
                args.putString(TOSPrivacyDialogFragment.BODY_KEY, "file:///android_asset/Frameshot.Privacy.Policy.6-21-17.links.removed.html");
                TOSPrivacyDialogFragment dialogFragment = new TOSPrivacyDialogFragment();
                dialogFragment.setArguments(args);
                dialogFragment.show(getActivity().getSupportFragmentManager(),
                        TOSPrivacyDialogFragment.TAG);
            }
        }, ss.length()-15, ss.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(
                        ActivityCompat.getColor(getActivity(), R.color.secondary_green)),
                ss.length()-15, ss.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tosCheckboxText.setText(ss, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is required for ClickableSpan taps to be delivered; without it the
        // links render but do nothing.
        tosCheckboxText.setMovementMethod(LinkMovementMethod.getInstance());

        // When a required field loses focus, its scroll position is reset so the start of its text
        // is visible; posting defers this until the focus change has been handled.
        View.OnFocusChangeListener onFocusChangeListener =
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.scrollTo(0, 0);
                                }
                            });
                        }
                    }
                };

        // Only the three required fields get this listener; the promo code field does not.
        for (View field : requiredFields) {
            field.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    /**
     * Turns each required field into a stream of its text as a String, delivered on the main
     * thread; RxTextView emits the current text on subscription, so every stream has a value at
     * once.
     */
    private List<Observable<String>> requiredFieldsAsTextChanges() {
        return FluentIterable.of(requiredFields)
                .transform(
                        new Transformer<EditText, Observable<String>>() {
                            @Override
                            public Observable<String> transform(final EditText text) {
                                return RxTextView.textChanges(text)
                                        .map(new Func1<CharSequence, String>() {
                                            @Override
                                            public String call(CharSequence charSequence) {
                                                return charSequence.toString();
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread());
                            }
                        })
                .toList();
    }

    private Observable<Boolean> tosCheckboxObservable() {
        // Emits the current checked state on subscription and again on each change.
        return RxCompoundButton.checkedChanges(tosCheckbox);
    }

    /**
     * Two levels of combineLatest: the inner one is true only when every required text is
     * non-blank, with whitespace-only counting as blank, and the outer one ANDs that with the
     * checkbox. Example: first name "Ann", last name "  ", zip "12345" and box checked give inner
     * false and outer false; filling the last name makes both true. Nothing is emitted until every
     * source has emitted once.
     */
    private Observable<Boolean> allFieldsChangesObservable() {
        return Observable.combineLatest(Observable.combineLatest(
                        requiredFieldsAsTextChanges(),
                        new FuncN<Boolean>() {
                            @Override
                            public Boolean call(Object... objects) {
                                return FluentIterable.of(Arrays.asList(objects))
                                        .transform(new Transformer<Object, String>() {
                                            @Override
                                            public String transform(Object o) {
                                                // FuncN hands over untyped values; each one is a
                                                // String from requiredFieldsAsTextChanges.
                                                return (String) o;
                                            }
                                        })
                                        .allMatch(new Predicate<String>() {
                                            @Override
                                            public boolean evaluate(String object) {
                                                return StringUtils.isNotBlank(object);
                                            }
                                        });
                            }
                        }),
                tosCheckboxObservable(),
                new Func2<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean fieldsFilled, Boolean isTosCheckboxChecked) {
                        return fieldsFilled && isTosCheckboxChecked;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is only set when the host implements IPageNavigator.
        if(getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragement_welcome_to_frame_title));
        }
        setupToolbar();
    }

    private void setupToolbar() {
        // Requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.getToolbarView().setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        // Clearing the navigation icon and turning off home/up display leaves the toolbar with no
        // back control on this screen.
        mainActivity.getToolbarView().setNavigationIcon(null);

        if (mainActivity.getSupportActionBar() != null) {
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // Top padding is the action bar height plus the status bar height, so content starts below
        // the toolbar; heights of 56 and 24 give 80.
        mContainer.setPadding(0, DimensionUtils.getActionBarHeight(mainActivity)
                + DimensionUtils.getStatusBarHeight(), 0, 0);
    }

    private void submitUserInfo() {
        // Local checks run first; when one fails, validateInput has already shown its message and
        // nothing is sent.
        if (!validateInput()) { return; }

        // The model call runs on io, and results move to the main thread before the dialog and UI
        // work; the keyboard is hidden when the chain is subscribed, as the request starts.
        addToDisposablePool(model.onboardNewUser(text(promoCodeView), createUserRegistrationEntity())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(
                        () ->{
                            //hide keyboard
                            AppUtils.hideKeyboard(getContext());
                        })
                .flatMap(userInfo -> {
                    // A verified user continues at once; otherwise the chain waits on
                    // showVerifyYourEmailDialog, which succeeds only when OK is tapped, so
                    // navigation waits until then.
                    if (userInfo.getEmailVerified()) {
                        FrameApplication.trackSimpleStatisticEvent("Onboarding", "next");
                        return Single.just(userInfo);
                    }
                    return showVerifyYourEmailDialog(userInfo);
                })
                .subscribe(new SingleSubscriber<UserInfo>() {
                    @Override
                    public void onSuccess(final UserInfo userInfo) {
                        // Reaching onSuccess with a non-empty code means it was redeemed, since a
                        // failed redemption ends the chain before user creation.
                        if (StringUtils.isNotEmpty(text(promoCodeView))) {
                            showToast(getString(R.string.promo_code_submitted));
                        }
                        SingleLoginVerifier.instance.setUserFlag();
                        // Sender data uses trimmed field values, while
                        // createUserRegistrationEntity uses the untrimmed text.
                        CampaignSenderData senderData = new CampaignSenderData(
                                trimmedText(firstNameView),
                                trimmedText(lastNameView),
                                trimmedText(zipCodeView),
                                trimmedText(promoCodeView),
                                null);
                        CardCreator.getInstance().setCampaignSenderData(senderData);

                        // Hands the activity to AppNavigator to proceed to the next route.
                        AppNavigator.instance().proceedRoute(getActivity());
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Every failure, including a failed user creation, goes through the
                        // promo-code error message mapper before it is shown.
                        Toast.makeText(getActivity(),
                                ErrorUtils.handleMessageForRedeemPromoCode(error),
                                Toast.LENGTH_LONG).show();
                    }
                })
        );
    }

    /**
     * StringUtils.trim returns null for null input instead of throwing.
     */
    private static String trimmedText(TextView textView) {
        return StringUtils.trim(text(textView));
    }

    private UserInfoSubmission createUserRegistrationEntity() {
        UserInfoSubmission userRegistrationEntity = new UserInfoSubmission();
        // orNull yields null when no id token is present, so the submission can go out without a
        // JWT.
        userRegistrationEntity.setAuth0Jwt(AuthManager.Instance.getIdToken().orNull());
        userRegistrationEntity.setFirstName(text(firstNameView));
        userRegistrationEntity.setLastName(text(lastNameView));
        // Promotion notifications are always sent as false from this screen.
        userRegistrationEntity.setPromotionNotifications(false);

        AddressCreateSubmission addressCreateEntity = new AddressCreateSubmission();
        addressCreateEntity.setZip(text(zipCodeView));

        userRegistrationEntity.setAddress(addressCreateEntity);
        return userRegistrationEntity;
    }

    /**
     * Checks in order and stops at the first failure, showing a single message: blank first name,
     * blank last name, blank zip, the ZipTextWatcher format check, and finally a ZipCodeUtils
     * lookup that must find the zip. For example, a zip that passes the format check but has no
     * lookup entry shows the zip_code_invalid_error popup.
     */
    private boolean validateInput() {
        if (isBlank(firstNameView)) {
            showToast("Please fill \"First name\" field");
            return false;
        }

        if (isBlank(lastNameView)) {
            showToast("Please fill \"Last name\" field");
            return false;
        }

        if (isBlank(zipCodeView)) {
            showToast("Please fill \"Zip code\" field");
            return false;
        }

        // When this returns false, the method returns without a toast of its own.
        if (!ZipTextWatcher.validateZipCode(getActivity(), zipCodeView)) {
            return false;
        }

        if (ZipCodeUtils.findZipCodeInformation(zipCodeView.getText().toString()) == null) {
            AppUtils.showPopup(getContext(), getString(R.string.zip_code_invalid_error), null);
            return false;
        }

        return true;
    }

    private Single<UserInfo> showVerifyYourEmailDialog(final UserInfo userInfo) {
        // For a detached fragment, the dialog is skipped and the user passes through as if
        // confirmed.
        if (getActivity() == null) {
            return Single.just(userInfo);
        }

        // to avoid double tap on done button
        if (emailConfirmDialog != null && emailConfirmDialog.isShowing()) {
            return Single.just(userInfo);
        }

        // The dialog is built and shown only when the Single is subscribed, and the subscriber
        // succeeds from the OK callback; because the dialog cannot be cancelled, that button is
        // the only way to continue.
        return Single.create(subscriber -> {
            emailConfirmDialog = new MaterialDialog.Builder(getActivity())
                    .title(R.string.verify_email_address_title)
                    .content(R.string.verify_email_address_content)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .positiveText(R.string.ok_button_title)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            subscriber.onSuccess(userInfo);
                        }
                    }).build();

            emailConfirmDialog.show();
        });
    }

    private void postDeviceIDToBackend() {
        // Registers the device id and Firebase token without waiting, subscribed on io; the
        // outcome is only logged and does not affect onboarding.
        GCMDeviceSubmission gcmDeviceSubmission = new GCMDeviceSubmission();

        gcmDeviceSubmission.setDeviceId(DeviceIdentifierManager.getDeviceToken());
        gcmDeviceSubmission.setRegistrationId(FirebaseInstanceId.getInstance().getToken());

        addToDisposablePool(ApiFacade.restApi().registerDevice(gcmDeviceSubmission)
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "post device-id and GCM token succeeded: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "ERROR in post device-id and GCM token: ", e);
                    }
                }));

    }
}
