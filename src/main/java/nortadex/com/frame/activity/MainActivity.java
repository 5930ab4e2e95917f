/*
 * Hosts the app's fragment screens inside a navigation drawer and hands every screen change to the
 * shared AppNavigator singleton. On creation it binds views, wires each drawer entry to a
 * navigator route, restores the checked drawer item, registers local broadcast receivers for login
 * and credit events, and routes to the home screen. Login broadcasts drive a loading dialog: the
 * authorizing-started event sets a flag that onPostResume turns into the dialog, while the error,
 * cancel and completion events dismiss it. Completion then fetches the user profile and either
 * lets the navigator decide on onboarding or onboards the user silently. Profile requests are
 * tracked in a CompositeSubscription that onStart creates and onStop unsubscribes.
 */
package nortadex.com.frame.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.account.LoadingInformationFragment;
import nortadex.com.frame.account.OnBoardProfileFragment;
import nortadex.com.frame.account.OnboardingModel;
import nortadex.com.frame.albums.review.AlbumReviewFragment;
import nortadex.com.frame.camera.AlbumStorageDirFactory;
import nortadex.com.frame.campaign_join.CampaignJoinFragment;
import nortadex.com.frame.campaign_message.CampaignAddMessageFragment;
import nortadex.com.frame.campaign_select_recipients.CampaignSelectRecipientsFragment;
import nortadex.com.frame.campaign_selection.CampaignSelectionFragment;
import nortadex.com.frame.campaign_summary.CampaignSummaryFragment;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.common.widget.KeyboardAwareContainer;
import nortadex.com.frame.contacts.view.select.SelectRecepientFragment;
import nortadex.com.frame.credits.CreditCounter;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.message.AddMessageFragment;
import nortadex.com.frame.model.auth.AuthManager;
import nortadex.com.frame.model.auth.SingleLoginVerifier;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.CampaignSenderData;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.model.rest.aws.entity.UserInfoSubmission;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.summary.DeliverySummaryFragment;
import nortadex.com.frame.tutorial.TutorialActivity;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends AppCompatActivity implements IPageSelectionAware, IPageNavigator, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Used both as the log tag and as the prefix of the saved-state key below.
     */
    private static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * Bundle key for the drawer item id; the class-name prefix keeps it apart from other keys the
     * framework stores in the same Bundle.
     */
    private static final String PREVIOUSLY_SELECTED_NAV_ITEM_ID_KEY = (TAG + ".PREVIOUSLY_SELECTED_NAV_ITEM_ID_KEY");

    /**
     * Sentinel meaning "no item recorded"; Android resource ids are positive, so Integer.MIN_VALUE
     * cannot collide with a real menu id.
     */
    private static final int NOT_DEFINED_NAV_MENU_ITEM_ID = Integer.MIN_VALUE;
    /**
     * Drawer item that is checked and tinted when no saved id exists.
     */
    private static final int DEFAULT_SCREEN_TO_SELECT = R.id.nav_send_a_frame;

    private ActionBarDrawerToggle toggle;
    private TextView creditsLeftText;
    /**
     * Set from outside through setInterstitialAdClickedFlag; onResume consumes it once and sends
     * the user back to the home route.
     */
    private boolean interstitialAdClickedFlag = false;

    /**
     * Matched in onActivityResult so that returning from the tutorial always lands on the home
     * route.
     */
    private static final int TUTORIAL_ACTIVITY_REQUEST_CODE = 112;
    private BroadcastReceiver loginCancelledReceiver;
    private BroadcastReceiver loginErrorReceiver;
    private BroadcastReceiver loginSuccessReceiver;
    private BroadcastReceiver loginCompletedReceiver;
    private BroadcastReceiver creditsCountUpdateReceiver;

    /**
     * True between the authorizing-started broadcast and the next onPostResume; error, cancel and
     * hideAuthorizingView clear it so a stale flag cannot open the dialog later.
     */
    private boolean showLoadingAfterLock = false;

    private CardCreator cardCreator;

    /**
     * Created in onCreate and reused; showLoadingDialogFragment rebuilds it if it is ever null.
     */
    private LoadingInformationFragment loadingDialogFragment;

    /**
     * Replaced on every onStart, because a CompositeSubscription that has been unsubscribed
     * immediately unsubscribes anything added to it afterwards.
     */
    private CompositeSubscription disposables;
    private IRestApi restApi;
    /**
     * Holds either the sentinel or the id read back from saved state; onSaveInstanceState writes
     * the current value out again.
     */
    private int previouslySelectedNavMenuItemId = NOT_DEFINED_NAV_MENU_ITEM_ID;

    /**
     * Injected by ButterKnife.bind in onCreate, so these fields are null until setContentView and
     * bind have run.
     */
    @BindView(R.id.nav_view) NavigationView navigationView;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayoutView;
    @BindView(R.id.toolbar) Toolbar toolbarView;
    @BindView(R.id.fragments_container) KeyboardAwareContainer keyboardAwareContainer;

    /**
     * Preference key set on each onStop to whether the onboarding profile fragment was on screen;
     * read on the next creation to reopen that page.
     */
    private static final String IS_ONBOARD_SHOW = "is_onboard_show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "### Main Activity - on create");

        restApi = FrameRestApi.Instance;
        cardCreator = CardCreator.getInstance();

        // Sets the AWS SDK's java.util.logging output to every level.
        Logger.getLogger("com.amazonaws").setLevel(Level.ALL);
        initializeBranch();
        MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        // Order matters from here on: bind needs the inflated layout, initUiViews needs the bound
        // fields, and restoreLastInstanceState needs the drawer menu and its listener.
        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);
        initUiViews();
        makeStatusBarTransparent();
        restoreLastInstanceState(savedInstanceState);
        registerLoginReceivers();
        reactCreditsCountUpdated();
        // Created before the receivers can fire, so showLoadingDialogFragment and
        // hideAuthorizingView normally find an instance.
        loadingDialogFragment = new LoadingInformationFragment();
        navigator().navigate(FrameRoute.HOME, this);
        // Requests dark status-bar icons so they stay visible on a light background.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before navigating so the home route is taken only once per ad click.
        if (interstitialAdClickedFlag) {
            interstitialAdClickedFlag = false;
            navigator().navigate(FrameRoute.HOME, this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (showLoadingAfterLock) {
            showLoadingDialogFragment();
            showLoadingAfterLock = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        disposables = new CompositeSubscription();
        Log.w(TAG, "### Main Activity - on start");
        // A fresh start always proceeds with the navigator's pending route; a start after onStop
        // (restore flag true) proceeds only if a profile check is outstanding.
        if(navigator().isProfileCheckNeeded() || !navigator().isRestoreInstance())
        {
            navigator().proceedRoute(this);
        }

        // Cleared here so only the start that follows an onStop counts as a restore.
        navigator().setRestoreInstance(false);
    }

    @Override
    protected void onStop() {
        Log.w(TAG, "### Main Activity - on stop");
        // Tells onStart's check that the next start comes back from the background.
        navigator().setRestoreInstance(true);

        // commit() writes synchronously, so the flag is on disk before the process can be killed
        // in the background.
        FrameApplication.sharedPrefs().edit().putBoolean(IS_ONBOARD_SHOW, navigator().getCurrentFragment(this) instanceof OnBoardProfileFragment).commit();

        // Cancels any profile request still in flight, so its callbacks never reach a stopped
        // activity.
        disposables.unsubscribe();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers were registered in onCreate, so they are paired with onDestroy rather than
        // onStop and keep listening while the activity is in the background.
        unregisterLoginReceivers();
        FrameApplication.localBroadcastManager().unregisterReceiver(creditsCountUpdateReceiver);
        // Empties the album folder on every destroy, including configuration changes.
        cleanUpTempAlbumStorage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the intent returned by getIntent so later reads see the newest one.
        setIntent(intent);
    }

    /**
     * Consumed by onResume, which routes home when the activity comes back to the foreground.
     */
    public void setInterstitialAdClickedFlag() {
        this.interstitialAdClickedFlag = true;
    }

    /**
     * Lets content be laid out under the status bar.
     */
    protected void makeStatusBarTransparent() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public Toolbar getToolbarView() {
        return this.toolbarView;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(PREVIOUSLY_SELECTED_NAV_ITEM_ID_KEY, previouslySelectedNavMenuItemId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs toggle to exist, so it is called from initUiViews after the toggle is built. When the
     * drawer indicator is disabled the toolbar button acts as back; otherwise it opens or closes
     * the start drawer depending on whether it is visible.
     */
    public void setToolbarNavigationClickListener() {
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!toggle.isDrawerIndicatorEnabled()) {
                    onBackPressed();
                } else if (drawerLayoutView.isDrawerVisible(GravityCompat.START)) {
                    drawerLayoutView.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayoutView.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    /**
     * Takes the input service from the given context but the window token from this activity's
     * focused view; with nothing focused there is no keyboard to hide and it returns early.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = this.getCurrentFocus();
        if (currentFocus == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only restyles the drawer: the chosen item's icon turns white and the other three take
     * colorPrimaryDark. Navigation is done by the per-item click listeners in initUiViews.
     * Returning true tells NavigationView to show the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        styleMenuItemIfSelected(navigationView.getMenu().findItem(R.id.nav_send_a_frame), item);
        styleMenuItemIfSelected(navigationView.getMenu().findItem(R.id.nav_past_frames), item);
        styleMenuItemIfSelected(navigationView.getMenu().findItem(R.id.nav_account), item);
        styleMenuItemIfSelected(navigationView.getMenu().findItem(R.id.nav_legal), item);
        return true;
    }

    @Override
    public void setNavigationPageTitle(String title) {
        // Guards against calls made before ButterKnife has bound the toolbar.
        if (this.toolbarView != null) {
            toolbarView.setTitle(title);
        }
    }

    /**
     * Uses TUTORIAL_ACTIVITY_REQUEST_CODE, so the result handler can send the user home when the
     * tutorial closes.
     */
    private void navigateToTutorialPage() {
        Intent tutorialActivityIntent = new Intent(this, TutorialActivity.class);
        startActivityForResult(tutorialActivityIntent, TUTORIAL_ACTIVITY_REQUEST_CODE);
    }

    public ActionBarDrawerToggle getToggle() {
        return toggle;
    }

    @Override
    public void onBackPressed() {
        // While the navigator reports a frozen fragment, back presses are ignored completely.
        if(!navigator().isFragmentFreeze()) {
            navigator().clearRoutes(this);
            // When the current fragment is an AlbumReviewFragment the activity finishes instead of
            // popping the back stack; otherwise an analytics event is logged per screen type,
            // BaseFragment screens get their own hook, and the default pop follows.
            if (navigator().getCurrentFragment(this) instanceof AlbumReviewFragment) {
                finish();
            } else {
                Fragment fragment = navigator().getCurrentFragment(this);

                if (fragment instanceof SelectRecepientFragment) {
                    FrameApplication.trackSimpleStatisticEvent("Contacts", "back button");
                }

                if (fragment instanceof AddMessageFragment) {
                    FrameApplication.trackSimpleStatisticEvent("Write a message", "back");
                }

                if (fragment instanceof DeliverySummaryFragment) {
                    FrameApplication.trackSimpleStatisticEvent("Confirm details", "back");
                }

                // Campaign tracking
                if (fragment instanceof CampaignSelectionFragment) {
                    FrameApplication.trackSimpleStatisticEvent("Campaigns", "back");
                }

                if (fragment instanceof CampaignJoinFragment) {
                    FrameApplication.trackSimpleStatisticEvent("JoinCampaign", "back");
                }

                if (fragment instanceof CampaignSelectRecipientsFragment) {
                    FrameApplication.trackSimpleStatisticEvent("CampaignRecipients", "back");
                }

                if (fragment instanceof CampaignAddMessageFragment) {
                    FrameApplication.trackSimpleStatisticEvent("CampaignCustomization", "back");
                }

                if (fragment instanceof CampaignSummaryFragment) {
                    FrameApplication.trackSimpleStatisticEvent("CampaignFinal", "back");
                }

                // Base fragment to manage "onBackPressed" action within Main activity.
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment)fragment).onBackPressed();
                }

                // Runs after the fragment's own onBackPressed hook, so that hook still sees the
                // fragment on screen.
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including cancellation, leads back to the home route.
        if (requestCode == TUTORIAL_ACTIVITY_REQUEST_CODE){
            navigator().navigate(FrameRoute.HOME, this);
        }
    }

    /**
     * Starts a Branch session using the launching intent's data URI; init errors are only logged
     * and never block startup.
     */
    private void initializeBranch() {
        Branch branch = Branch.getInstance(getApplicationContext());
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error != null) {
                    Log.i(TAG, error.getMessage());
                }
            }
        }, this.getIntent().getData(), this);
    }

    private void restoreLastInstanceState(Bundle savedInstanceState) {
        // Runs before the Bundle check so that an onboarding page that was showing at the last
        // onStop is reopened even on a fresh launch with no saved state.
        if (FrameApplication.sharedPrefs().getBoolean(IS_ONBOARD_SHOW, false)) {
            navigator().restoreProfilePage();
        }

        if (savedInstanceState != null) {
            // A missing key selects the default screen.
            previouslySelectedNavMenuItemId = savedInstanceState.getInt(PREVIOUSLY_SELECTED_NAV_ITEM_ID_KEY, NOT_DEFINED_NAV_MENU_ITEM_ID);
        }
        // Always runs, so a null Bundle still gets the default item checked.
        restorePreviouslySelectedNavMenuItem();
    }

    /**
     * Example: nothing saved leaves MIN_VALUE, which maps to nav_send_a_frame; that item is
     * checked and, through the direct call to onNavigationItemSelected, its icon turns white while
     * the others are tinted dark.
     */
    private void restorePreviouslySelectedNavMenuItem() {
        int currentIdToSelect = previouslySelectedNavMenuItemId;

        if (currentIdToSelect == NOT_DEFINED_NAV_MENU_ITEM_ID) {
            currentIdToSelect = DEFAULT_SCREEN_TO_SELECT;
        }
        navigationView.setCheckedItem(currentIdToSelect);
        onNavigationItemSelected(navigationView.getMenu().findItem(currentIdToSelect));
    }

    private void initUiViews() {
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated here and looked up as getHeaderView(0), so it must be the
        // drawer's first header.
        navigationView.inflateHeaderView(R.layout.drawer_menu_title);

        Button navigationHeaderCloseBtn = navigationView.getHeaderView(0).findViewById(R.id.nav_header_close_button);
        navigationHeaderCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayoutView.closeDrawer(Gravity.LEFT);
            }
        });

        creditsLeftText = navigationView.getHeaderView(0).findViewById(R.id.nav_credits_left);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_version_item);
        // Drawer footer text showing the build version.
        menuItem.setTitle("Version: 1.3.12(118) " + "");

        MenuItem sendFrameItem = navigationView.getMenu().findItem(R.id.nav_send_a_frame);
        // Each drawer entry clears the navigator's pending routes, navigates, and closes the
        // drawer. Returning false lets normal menu handling continue, so NavigationView also calls
        // onNavigationItemSelected and the icon tints follow the tap.
        sendFrameItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                navigator().clearRoutes(MainActivity.this);
                navigator().navigate(FrameRoute.HOME, MainActivity.this);
                drawerLayoutView.closeDrawer(Gravity.LEFT);
                return false;
            }
        });

        MenuItem accountItem = navigationView.getMenu().findItem(R.id.nav_account);
        accountItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                navigator().clearRoutes(MainActivity.this);
                navigator().navigate(FrameRoute.LOGIN, MainActivity.this);
                drawerLayoutView.closeDrawer(Gravity.LEFT);
                return false;
            }
        });

        MenuItem pastFramesItem = navigationView.getMenu().findItem(R.id.nav_past_frames);
        pastFramesItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                navigator().clearRoutes(MainActivity.this);
                navigator().navigate(FrameRoute.PAST_FRAMES, MainActivity.this);
                drawerLayoutView.closeDrawer(Gravity.LEFT);
                return false;
            }
        });

        MenuItem legalItem =navigationView.getMenu().findItem(R.id.nav_legal);
        legalItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                navigator().clearRoutes(MainActivity.this);
                navigator().navigate(FrameRoute.LEGAL, MainActivity.this);
                drawerLayoutView.closeDrawer(Gravity.LEFT);
                return false;
            }
        });

        // The toolbar must be the support action bar before the drawer toggle is attached to it.
        setSupportActionBar(toolbarView);

        // Opening the drawer also hides the keyboard and may log a menu-tap statistic.
        toggle = new ActionBarDrawerToggle(this, drawerLayoutView,
                toolbarView, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                hideKeyboard(getApplicationContext());
                menuClickEventForStatistic();
            }
        };
        drawerLayoutView.addDrawerListener(toggle);
        setToolbarNavigationClickListener();
        // Matches the hamburger indicator to the drawer's current open or closed state.
        toggle.syncState();
    }

    /**
     * Logs the menu tap only when the album review screen is current.
     */
    private void  menuClickEventForStatistic () {
        if (navigator().getCurrentFragment(this) instanceof AlbumReviewFragment) {
            FrameApplication.trackSimpleStatisticEvent("Homescreen", "menu tap");
        }
    }

    /**
     * All four receivers are created and registered here and unregistered together in
     * unregisterLoginReceivers.
     */
    private void registerLoginReceivers() {
        reactLoginSuccessAuthorizingStarted();
        reactLoginSuccessAuthorizingCompleted();
        reactLoginError();
        reactLoginCancelled();
    }

    private void unregisterLoginReceivers() {
        FrameApplication.localBroadcastManager().unregisterReceiver(loginSuccessReceiver);
        FrameApplication.localBroadcastManager().unregisterReceiver(loginCompletedReceiver);
        FrameApplication.localBroadcastManager().unregisterReceiver(loginErrorReceiver);
        FrameApplication.localBroadcastManager().unregisterReceiver(loginCancelledReceiver);
    }

    /**
     * Clearing the flag stops a deferred dialog from appearing after a failed login; any dialog
     * already shown is dismissed.
     */
    private void reactLoginError() {
        loginErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showLoadingAfterLock = false;
                hideAuthorizingView();
            }
        };
        FrameApplication.localBroadcastManager().registerReceiver(loginErrorReceiver,
                new IntentFilter(AuthManager.USER_LOG_IN_ERROR_EVENT));
    }

    private void reactLoginCancelled() {
        loginCancelledReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // In the forgot-password state a cancel sends the user back to the login route and
                // leaves the flag and dialog unchanged.
                if(navigator().isForgotPassword())
                {
                    navigator().navigate(FrameRoute.LOGIN,MainActivity.this);
                    return;
                }

                showLoadingAfterLock = false;
                hideAuthorizingView();
            }
        };
        FrameApplication.localBroadcastManager().registerReceiver(loginCancelledReceiver,
                new IntentFilter(AuthManager.USER_LOGIN_CANCEL_EVENT));
    }

    /**
     * Only raises the flag; the dialog appears at the next onPostResume instead of immediately.
     */
    private void reactLoginSuccessAuthorizingStarted() {
        loginSuccessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showLoadingAfterLock = true;
            }
        };
        FrameApplication.localBroadcastManager().registerReceiver(loginSuccessReceiver,
                new IntentFilter(AuthManager.USER_LOGGED_IN_AUTHORIZING_INITIATED_EVENT));
    }

    /**
     * Skipped when the fragment manager is destroyed or the dialog is already added, which avoids
     * adding it twice. If show throws IllegalStateException, the dialog is simply not shown, and
     * onPostResume still clears the flag.
     */
    private void showLoadingDialogFragment() {
        if (loadingDialogFragment == null) {
            loadingDialogFragment = new LoadingInformationFragment();
        }
        if (!getSupportFragmentManager().isDestroyed() && !loadingDialogFragment.isAdded()) {
            try {
                loadingDialogFragment.show(getSupportFragmentManager(), LoadingInformationFragment.TAG);
            } catch (java.lang.IllegalStateException ignore) {

            }
        }
    }

    /**
     * Dismisses the loading dialog first, then checks the profile, which may navigate to
     * onboarding or proceed with the route.
     */
    private void reactLoginSuccessAuthorizingCompleted() {
        loginCompletedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "React Login Success Authorizing Completed called");
                hideAuthorizingView();
                checkUserProfileFulfillment();
            }
        };
        FrameApplication.localBroadcastManager().registerReceiver(loginCompletedReceiver,
                new IntentFilter(AuthManager.USER_LOGGED_IN_AUTHORIZING_COMPLETED_EVENT));
    }

    /**
     * Each credits broadcast refreshes the count shown in the drawer header.
     */
    private void reactCreditsCountUpdated() {
        creditsCountUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateCreditsCountInfo();
            }
        };
        FrameApplication.localBroadcastManager().registerReceiver(creditsCountUpdateReceiver,
                new IntentFilter(CreditCounter.CREDITS_UPDATED_BROADCAST));
    }

    /**
     * Chooses between the normal path, where the navigator decides on onboarding, and silent
     * onboarding as reported by CardCreator.
     */
    private void checkUserProfileFulfillment() {
        if (!cardCreator.shouldSilentlyOnboardNewUser()) {
            Log.d(TAG, "checkUserProfileFulfillment() campaignUserInfo == null going to show Onboarding page");
            addToDisposables(
                    getUserProfileData()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleSubscriber<UserProfileData>() {
                               @Override
                               public void onNext(UserProfileData userProfileData) {
                                   // Runs on the main thread. If the stored sender data is missing
                                   // or incomplete, it is replaced with data built from the
                                   // fetched user info before the navigator decides.
                                   CampaignSenderData campaignSenderData = cardCreator.getCampaignSenderData();
                                   // If missing setup some default sender for the user profile.
                                   if (campaignSenderData == null || !campaignSenderData.hasFullData()) {
                                       cardCreator.setCampaignSenderData(CampaignSenderData.fromUserInfo(userProfileData.userInfo));
                                   }

                                   navigator().proceedToOnboardingPageIfNeeded(MainActivity.this, userProfileData.isUserProfileFulfilled);
                               }
                            }));
        } else {
            silentlyOnboardNewUser();
        }
    }

    /**
     * Runs the profile fetch and, when needed, the onboarding POST on io threads, then resumes the
     * route on the main thread. Example: fulfilled true passes straight through, so the user flag
     * is skipped. Fulfilled false posts the stored sender data and yields fulfilled false, so the
     * flag is set even when onboarding succeeds. A failure is only logged and the route is not
     * resumed.
     */
    private void silentlyOnboardNewUser() {
        Log.d(TAG, "checkUserProfileFulfillment() campaignUserInfo == null doing silent user onboarding");
        addToDisposables(
                getUserProfileData()
                        .flatMap(userProfileData -> {
                            // User is all good to proceed with Campaign flow.
                            if (userProfileData.isUserProfileFulfilled) {
                                return Single.just(userProfileData);
                            }

                            // Reached only for an unfulfilled profile; the submission is built
                            // from the campaign sender data CardCreator holds at this moment.
                            CampaignSenderData senderData = cardCreator.getCampaignSenderData();
                            UserInfoSubmission submissionData = senderData.toUserInfoSubmission();
                            Log.d(TAG, "Submission data to POST => " + submissionData);
                            OnboardingModel onboardingModel = new OnboardingModel();
                            return onboardingModel.onboardNewUser(senderData.getPromoCode(), submissionData)
                                    .map(userInfo -> new UserProfileData(userInfo, false));
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<UserProfileData>() {
                            @Override public void onSuccess(UserProfileData userProfileData) {
                                boolean isFulfilled = userProfileData.isUserProfileFulfilled;
                                Log.d(TAG, "Success silent Campaign onboardNewUser hadFulfilledProfile = " + isFulfilled);

                                // Let's indicate user wasn't able to fulfill their profile.
                                if (!isFulfilled) {
                                    // Records on SingleLoginVerifier that the profile was not
                                    // complete when this flow started.
                                    SingleLoginVerifier.instance.setUserFlag();
                                }
                                navigator().proceedRoute(MainActivity.this);
                            }

                            @Override public void onError(Throwable error) {
                                Log.e(TAG, "Failure silent Campaign onboardNewUser", error);
                            }
                        }));
    }

    /**
     * toSingle turns getUserInfo's result into a Single, which fails unless exactly one item is
     * emitted. Any failure in that first step becomes an empty UserInfo, so a missing user counts
     * as an unfulfilled profile. Errors from checkIsUserProfileFulfilled are not replaced and
     * reach the subscriber.
     */
    private Single<UserProfileData> getUserProfileData() {
        return restApi.getUserInfo().toSingle()
                .subscribeOn(Schedulers.io())
                .onErrorReturn(error -> {
                    // if can't find the user, let's create empty user info and treat that as they are not fulfilled
                    return new UserInfo();
                })
                .flatMap(userInfo -> restApi.checkIsUserProfileFulfilled()
                        .subscribeOn(Schedulers.io())
                        .map(areProfileFulfilled -> {
                            return new UserProfileData(userInfo, areProfileFulfilled);
                        }));
    }

    /**
     * Every navigator call goes through this process-wide singleton, so its route and freeze state
     * outlive this activity instance.
     */
    private static AppNavigator navigator() {
        return AppNavigator.instance();
    }

    /**
     * Posting to the main looper runs the dismissal on the UI thread after the current message
     * finishes. dismissAllowingStateLoss avoids an exception if the activity has already saved its
     * state.
     */
    private void hideAuthorizingView() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showLoadingAfterLock = false;
                if (loadingDialogFragment != null && loadingDialogFragment.isAdded()) {
                    loadingDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Compares by reference, so the two MenuItem objects must come from the same menu. SRC_IN
     * replaces the icon's colour while keeping its shape.
     */
    private void styleMenuItemIfSelected(MenuItem menuItem, MenuItem item) {
        Integer selectedColor = Color.WHITE;
        Integer unselectedColor = ActivityCompat.getColor(this, R.color.colorPrimaryDark);

        // Change the color
        if (menuItem == item)
            menuItem.getIcon().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        else
            menuItem.getIcon().setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * cleanDirectory deletes the folder's contents but keeps the folder; an IOException is logged
     * and does not stop destruction.
     */
    private void cleanUpTempAlbumStorage() {
        try {
            File dir = AlbumStorageDirFactory.getAlbumFolder().isPresent()
                    ? AlbumStorageDirFactory.getAlbumFolder().get() : null;
            if (dir != null && dir.exists()) {
                FileUtils.cleanDirectory(dir);
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception occurred while trying to clean album storage directory.", e);
        }
    }

    /**
     * Before the first onStart, disposables is null and the subscription is not tracked; after
     * onStop, the unsubscribed composite cancels it as soon as it is added.
     */
    private void addToDisposables(Subscription subscription) {
        if (disposables != null) {
            disposables.add(subscription);
        }
    }

    /**
     * A credits lookup that throws IllegalStateException counts as 0. Example: with 5 credits the
     * header reads part1, " 5 ", then part2 from the string resources.
     */
    void updateCreditsCountInfo() {
        Integer creditsLeft;

        try {
            creditsLeft = CreditCounter.Instance.getCredits().get();
        } catch (IllegalStateException error) {
            creditsLeft = 0;
        }

        creditsLeftText.setText(getString(R.string.credits_left_part1) + " " + creditsLeft.toString() + " " + getString(R.string.credits_left_part2));
    }

    @Override public void onPageSelected(String pageName, int pageIndex) {
    }

    /**
     * Pairs the fetched user info with the fulfilled flag; userInfo is an empty UserInfo when the
     * fetch failed.
     */
    private static class UserProfileData {
        final UserInfo userInfo;
        final boolean isUserProfileFulfilled;

        public UserProfileData(UserInfo userInfo, boolean isUserProfileFulfilled) {
            this.userInfo = userInfo;
            this.isUserProfileFulfilled = isUserProfileFulfilled;
        }
    }
}
