/*
 * Shows and edits the signed-in user's account. It fills a profile form from the REST API, saves
 * name and address back, redeems promo codes, uploads device contacts, asks for a password-change
 * email and logs out. The views are bound in onCreateView before initUI reads them, and initUI
 * already calls restApi, so it relies on obtainDependencies having set restApi first. Each action
 * builds an RxJava chain that runs the network work on the io scheduler and delivers results on
 * the main thread, where the buttons and progress views are updated. Subscriptions are handed to
 * the base class's pools.
 */
package nortadex.com.frame.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.contacts.ContactsLoader;
import nortadex.com.frame.credits.CreditCounter;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.ConnectivityProvider;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.AddressCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;
import nortadex.com.frame.model.rest.response.ContactChangeResponse;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;
import nortadex.com.frame.util.ZipTextWatcher;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AccountFragment extends BaseFragment {
    public static final String TAG = AccountFragment.class.getCanonicalName();

    @BindView(R.id.login_app_version)
    TextView mAppVersion;
    @BindView(R.id.account_email)
    EditText mUserMail;
    @BindView(R.id.name_address_first_name)
    EditText mUserFirstName;
    @BindView(R.id.name_address_last_name)
    EditText mUserLastName;
    @BindView(R.id.name_address_street_address)
    EditText mUserStreet;
    @BindView(R.id.name_address_apartments_unit)
    EditText mUserApt;
    @BindView(R.id.name_address_city)
    EditText mUserCity;
    @BindView(R.id.name_address_state)
    EditText mUserState;
    @BindView(R.id.name_address_zip)
    EditText mUserZip;
    @BindView(R.id.account_promo_code_text)
    EditText mUserPromo;
    @BindView(R.id.account_promo_code_submit)
    TextView mSubmitPromoButton;
    @BindView(R.id.account_save_profile)
    TextView mAccountSaveProfileButton;
    @BindView(R.id.login_activity_progress_bar)
    ProgressBar mLoginProgress;
    @BindView(R.id.account_container)
    View mLoginContainer;
    @BindView(R.id.account_form_container)
    View mFormContainer;
    @BindView(R.id.account_update_contact_progress)
    ProgressBar mUpdateContactProgress;

    /**
     * REST client from ApiFacade, assigned in obtainDependencies. It is null until then, and every
     * network request in this fragment reads it.
     */
    private IRestApi restApi;


    @OnClick(R.id.account_fragment_logout_button)
    void logoutButtonAction() {
        showToast(getString(R.string.logout_message));
        AuthManager.Instance.logout();
        CardCreator.getInstance().clear();
        clearCookies();
        navigateToHomePage();
    }

    @Override
    public void obtainDependencies() {
        restApi = ApiFacade.restApi();
    }

    @OnClick(R.id.account_fragment_update_button)
    void updateContactButtonAction() {
        // Loads the contacts, uploads them and re-reads them. The returned Subscription goes into
        // the base class's pool.
        addToDisposablePool(updateContactRequest());
    }

    @OnClick(R.id.account_fragment_change_password_button)
    void changePasswordButtonAction() {
        // When offline, the warning is shown and no request is made.
        if (ConnectivityProvider.isNetworkInaccessible()) {
            showToast(getString(R.string.no_internet_warning));
            return;
        }
        String email = mUserMail.getText().toString();
        // An empty email field sends nothing and shows nothing. The field is filled by the profile
        // request in initUI, so it stays empty until that request succeeds.
        if (!StringUtils.isEmpty(email)) {
            // The request runs on io and reports back on the main thread. Each onNext shows the
            // confirmation toast, and a failure opens an error dialog.
            addToViewDisposablePool(AuthManager.Instance.sendChangePasswordRequest(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<Object>() {
                        @Override
                        public void onNext(final Object o) {
                            showToast(getString(R.string.send_change_password));
                        }

                        @Override
                        public void onError(final Throwable e) {
                            ErrorUtils.createErrorDialog(e, getActivity()).show();
                        }
                    }));
        }
    }

    @OnClick(R.id.account_promo_code_submit)
    void submitPromoCodeButtonAction() {
        // An empty code stops here, and the validation itself shows the popup.
        if (!validatePromoCodeInput()){
            return;
        }
        // The string returned by the redeem call is discarded. The chain then re-reads UserInfo so
        // the credit balance comes from the server after the code is applied.
        addToDisposablePool(redeemPromoCode()
                .flatMap(s -> {
                    return getUserData();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    mSubmitPromoButton.setEnabled(false);
                    mSubmitPromoButton.setText(getString(R.string.account_promo_submiting));
                })
                .subscribe(new SingleSubscriber<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // The credit count is replaced with the server's total, not increased
                        // locally.
                        CreditCounter.Instance.setCredits(userInfo.getCredits());
                        showToast(getString(R.string.promo_code_submitted));
                        mSubmitPromoButton.setEnabled(true);
                        mSubmitPromoButton.setText(getString(R.string.account_promo_submit));
                    }

                    @Override
                    public void onError(Throwable error) {

                        Log.e(TAG, "Can't redeem Promo Code", error);
                        Toast.makeText(getActivity(),
                                ErrorUtils.handleMessageForRedeemPromoCode(error), Toast.LENGTH_LONG)
                                .show();
                        mSubmitPromoButton.setEnabled(true);
                        mSubmitPromoButton.setText(getString(R.string.account_promo_submit));

                    }
                }));
    }

    @OnClick(R.id.account_save_profile)
    void saveProfileButtonAction() {
        // Nothing is sent unless every profile check passes.
        if (validateProfileInput()) {
            // updateUserData already delivers on the main thread, so the button can be changed in
            // both callbacks without another observeOn.
            addToDisposablePool(updateUserData()
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            mAccountSaveProfileButton.setEnabled(false);
                            mAccountSaveProfileButton.setText(getString(R.string.account_saving_profile_text));
                        }
                    })
                    .subscribe(new SimpleSubscriber<UserInfo>() {
                        @Override
                        public void onNext(UserInfo userInfo) {
                            mAccountSaveProfileButton.setEnabled(true);
                            mAccountSaveProfileButton.setText(getString(R.string.account_save_profile_text));
                        }

                        @Override
                        public void onError(Throwable error) {
                            mAccountSaveProfileButton.setEnabled(true);
                            mAccountSaveProfileButton.setText(getString(R.string.account_save_profile_text));
                            // The toast shows the exception's own message, without the mapping
                            // that ErrorUtils applies elsewhere.
                            Toast.makeText(getActivity(), error.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppNavigator.instance().forgotPasswordVisited();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.account_fragment, container, false);
        // Binding must happen before initUI, because initUI reads and configures the bound fields.
        ButterKnife.bind(this, rootView);

        // Pads the root view so the content starts below the status bar and the action bar.
        DimensionUtils.addStatusBarActionBarTopPadding(rootView, getActivity());
        initUI();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only when the host activity implements IPageNavigator.
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.account));
        }

        setupToolbar();
    }

    private void initUI() {
        mAppVersion.setText("Version: 1.3.12(118)");

        // Zip input is checked by ZipTextWatcher, whose static validateZipCode is also used when
        // the profile is saved.
        mUserZip.addTextChangedListener(new ZipTextWatcher(mUserZip));
        // The state field works as a picker. Gaining focus opens a list dialog, hides the keyboard
        // and moves focus to zip. Because this listener only acts when focus is gained, moving
        // focus away lets a later tap open the picker again.
        mUserState.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Select your state")
                            .setItems(R.array.usa_states, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The 'which' argument contains the index position
                                    // of the selected item
                                    String[] states = getResources().getStringArray(R.array.usa_states);
                                    // which is an index into the same array that filled the
                                    // dialog, so reading the array again gives the chosen state
                                    // name.
                                    mUserState.setText(states[which]);
                                }
                            });
                    builder.create().show();
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mUserZip.requestFocus();
                }
            }
        });
        // The profile is requested only for a logged-in user. Both branches end in revealForm, so
        // the form is always revealed.
        if (AuthManager.Instance.isLoggedInUser()) {
            addToViewDisposablePool(restApi.getUserInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<UserInfo>() {
                @Override
                public void onNext(final UserInfo userInfo) {
                    // Null or empty values are written as empty text, so the field is cleared
                    // rather than left unchanged.
                    mUserMail.setText(StringUtils.isEmpty(userInfo.getEmail()) ? "" : userInfo.getEmail());
                    mUserFirstName.setText(StringUtils.isEmpty(userInfo.getFirstName()) ? "" : userInfo.getFirstName());
                    mUserLastName.setText(StringUtils.isEmpty(userInfo.getLastName()) ? "" : userInfo.getLastName());
                    // The address fields are written only when an address object is present;
                    // otherwise they keep whatever text they had.
                    if (userInfo.getAddress() != null) {
                        mUserStreet.setText(StringUtils.isEmpty(userInfo.getAddress().getAddress1()) ?
                                "" : userInfo.getAddress().getAddress1());
                        mUserApt.setText(StringUtils.isEmpty(userInfo.getAddress().getAddress2()) ?
                                "" : userInfo.getAddress().getAddress2());
                        mUserCity.setText(StringUtils.isEmpty(userInfo.getAddress().getCity()) ?
                                "" : userInfo.getAddress().getCity());
                        mUserState.setText(StringUtils.isEmpty(userInfo.getAddress().getState()) ?
                                "" : userInfo.getAddress().getState());
                        mUserZip.setText(StringUtils.isEmpty(userInfo.getAddress().getZip()) ?
                                "" : userInfo.getAddress().getZip());
                    }
                    revealForm(false);
                }

                @Override
                public void onError(final Throwable e) {
                    Log.e(TAG, "", e);
                    showToast(ErrorUtils.extractErrorTextFromException(e));
                    mUserFirstName.setText("You are not logged in!");
                    revealForm(true);
                }
            }));
        } else {
            revealForm(true);
        }
        // When a field loses focus, its content is scrolled back to the origin, so long text is
        // shown from its start. The scroll is posted so it runs after the focus change has been
        // handled.
        View.OnFocusChangeListener autoscrollListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean hasFocus) {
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
        // The state field is left out because a view keeps one focus listener, and its picker
        // listener would be replaced.
        mUserFirstName.setOnFocusChangeListener(autoscrollListener);
        mUserLastName.setOnFocusChangeListener(autoscrollListener);
        mUserStreet.setOnFocusChangeListener(autoscrollListener);
        mUserApt.setOnFocusChangeListener(autoscrollListener);
        mUserCity.setOnFocusChangeListener(autoscrollListener);
        mUserZip.setOnFocusChangeListener(autoscrollListener);
    }

    /**
     * &= is used instead of && so that all three checks run even after one fails. Street,
     * apartment, city and state are not checked.
     */
    private boolean validateProfileInput() {
        boolean valid = AppUtils.checkEditTextEmpty(getActivity(), mUserFirstName);

        valid &= AppUtils.checkEditTextEmpty(getActivity(), mUserLastName);

        valid &= ZipTextWatcher.validateZipCode(getActivity(), mUserZip);

        return valid;
    }

    private boolean validatePromoCodeInput() {
        // Only emptiness is tested, so a code of two spaces has length 2 and passes.
        boolean valid = mUserPromo.getText().toString().length() > 0;

        if(!valid) {
            AppUtils.showPopup(getActivity(),
                    getString(R.string.promo_code_error),
                    getString(R.string.add_edit_contact_validation_failure_title));
        }
        return valid;
    }

    private void setupToolbar() {
        // This assumes the host is MainActivity (an AppCompatActivity) with a toolbar of this id.
        // It shows the hamburger icon, turns off the up and home icons and turns on the drawer
        // indicator.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger_menu);

        ((MainActivity) getActivity()).getToolbarView()
                .setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(true);
        // Clears any padding set on the outer container, so it sits flush with the screen edges.
        mLoginContainer.setPadding(0, 0, 0, 0);
    }

    private void revealForm(final boolean notLoggedIn) {
        // Shows the form and hides the loading spinner.
        mFormContainer.setVisibility(View.VISIBLE);
        mLoginProgress.setVisibility(View.GONE);
    }

    private Subscription updateContactRequest() {
        // The progress bar is shown before the chain is built and hidden in onNext or onError.
        mUpdateContactProgress.setVisibility(View.VISIBLE);

        // Device contacts are loaded, sent with sendContacts, and then fetched again with
        // getContacts. subscribeOn(io) moves the contact loading off the main thread too.
        return new ContactsLoader(getActivity())
                .loadContacts()
                .flatMap(new Func1<Contacts, Observable<ContactChangeResponse>>() {
                    @Override
                    public Observable<ContactChangeResponse> call(final Contacts contacts) {
                        return restApi.sendContacts(contacts);
                    }
                })
                .flatMap(new Func1<ContactChangeResponse, Observable<Contacts>>() {
                    @Override
                    public Observable<Contacts> call(final ContactChangeResponse contactChangeResponse) {
                        return restApi.getContacts();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Contacts>() {
                    @Override
                    public void onNext(final Contacts contacts) {
                        mUpdateContactProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        mUpdateContactProgress.setVisibility(View.GONE);
                        ErrorUtils.createErrorDialog(e, getActivity()).show();
                    }
                });
    }

    private Observable<UserInfo> updateUserData() {
        // createUpdateUserSubmission runs at once, when this method is called, so it captures the
        // form fields at that moment rather than at subscription.
        return restApi.createUser(createUpdateUserSubmission())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Single<UserInfo> getUserData() {
        return restApi.getUserInfo()
                .toSingle()
                .subscribeOn(Schedulers.io());
    }

    private Single<String> redeemPromoCode() {
        // The code is sent as typed, and the reply is delivered on the main thread.
        return restApi.redeemPromoCode(text(mUserPromo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private UserInfoSubmission createUpdateUserSubmission() {
        UserInfoSubmission submission = new UserInfoSubmission();
        // orNull gives null when no ID token is available, and that null is placed in the
        // submission.
        submission.setAuth0Jwt(AuthManager.Instance.getIdToken().orNull());
        submission.setFirstName(text(mUserFirstName));
        submission.setLastName(text(mUserLastName));
        // Promotion notifications are always set to false by this form.
        submission.setPromotionNotifications(false);

        AddressCreateSubmission address = new AddressCreateSubmission();
        address.setAddress1(text(mUserStreet));
        address.setAddress2(text(mUserApt));
        address.setCity(text(mUserCity));
        address.setState(text(mUserState));
        address.setZip(text(mUserZip));

        submission.setAddress(address);
        return submission;
    }

    private void clearCookies() {
        // From API 22, cookies are removed and then written to storage with flush. Older releases
        // need a CookieSyncManager around the removal so that the change is synced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(FrameApplication.getInstance());
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    private void navigateToHomePage() {
        // Navigation happens only when the host implements IPageNavigator; otherwise logout leaves
        // the fragment in place.
        if (getActivity() instanceof IPageNavigator) {
            AppNavigator.instance().navigate(FrameRoute.HOME, getActivity());
        }
    }
}
