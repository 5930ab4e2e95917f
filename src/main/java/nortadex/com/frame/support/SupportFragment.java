/*
 * Runs the support screen, whose one action is re-sending the account's email verification
 * message. Each onResume sets the page title when the host implements IPageNavigator, requests
 * user info only for a logged-in user, and styles the shared toolbar. The user info reply stores
 * the email in userEmail and shows the verify button only while the address is unverified. Tapping
 * the button hides it and requests a resend, whose reply reads userEmail for its toast.
 */
package nortadex.com.frame.support;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.response.ResendVerificationEmailResponse;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SupportFragment extends BaseFragment {

    public static final String TAG = SupportFragment.class.getCanonicalName();

    @BindView(R.id.verify_email_button)
    AppCompatButton verifyEmailButton;

    @BindView(R.id.support_container)
    FrameLayout mSupportContainer;

    /**
     * Null until a user info reply arrives; the resend toast then falls back to a message without
     * an address.
     */
    String userEmail = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_support, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_support_title));
        }

        // Logged-out users get no request, so the button is left as it was.
        if (AuthManager.Instance.isLoggedInUser()) {
            requestVerifyEmailButton();
        }

        setupToolbar();
    }

    /**
     * Casts the host to MainActivity and AppCompatActivity, so the fragment must be hosted by
     * MainActivity or this throws ClassCastException. It shows the hamburger drawer toggle in
     * place of an up arrow.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger_menu);
        ((MainActivity) getActivity()).getToolbarView().setBackgroundColor
                (ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(true);

        // Top padding is the action bar plus status bar height, for example 56 + 24 gives 80, so
        // content starts below both.
        mSupportContainer.setPadding(0, DimensionUtils.getActionBarHeight(getActivity()) + DimensionUtils.getStatusBarHeight(), 0, 0);
    }

    @OnClick(R.id.verify_email_button)
    public void resendVerificationEmail() {
        // Hiding first keeps further taps from firing more requests while one is pending.
        verifyEmailButton.setVisibility(View.INVISIBLE);
        ApiFacade.restApi().resendVerificationEmail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResendVerificationEmailResponse>() {
                    @Override
                    public void onNext(ResendVerificationEmailResponse response) {
                        Log.d(TAG, "Successfully requested re-sent verification email");
                        // This subscription is not added to the disposable pool, so the reply can
                        // land after the fragment is detached; isAdded guards the toast.
                        if (isAdded()) {
                            if (userEmail != null) {
                                showToast("Verification email sent to " + userEmail);
                            } else {
                                showToast("Verification email sent");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "Resending the verification email failed", e);
                        // The same guard keeps the error dialog and button change off a detached
                        // fragment.
                        if (isAdded()) {
                            // Shown again, so the user can retry.
                            verifyEmailButton.setVisibility(View.VISIBLE);
                            ErrorUtils.createErrorDialog(e, getActivity()).show();
                        }
                        super.onError(e);
                    }
                });
    }

    /**
     * Fetches user info on the io scheduler and sets button visibility on the main thread from the
     * verified flag. The request is disposed when the fragment stops; the next resume sends it
     * again.
     */
    private void requestVerifyEmailButton() {
        addToDisposablePool(ApiFacade.restApi().getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        // Stored before visibility is set, so a later resend can name the address.
                        userEmail = userInfo.getEmail();
                        if (userInfo.getEmailVerified()) {
                            verifyEmailButton.setVisibility(View.INVISIBLE);
                        } else {
                            verifyEmailButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch leaves the button visibility unchanged and userEmail as
                        // it was.
                        Log.d(TAG, "Fetching the user info failed", e);
                        if (isAdded()) {
                            ErrorUtils.createErrorDialog(e, getActivity()).show();
                        }
                        super.onError(e);
                    }
                }));
    }

}
