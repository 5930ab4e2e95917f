/*
 * Shows the campaign message step: it counts the chosen recipients from the CardCreator singleton
 * in onCreate, binds its views in onCreateView and fills in the recipient label and the default
 * message with coloured placeholders. onActivityCreated sets up the toolbar and registers a
 * keyboard listener that scrolls the page to the bottom whenever the soft keyboard appears. The
 * done action records a statistic, hides the keyboard, stores a null message on CardCreator and
 * navigates to the campaign summary. Private helpers count message length, and each line break
 * weighs as much as many characters.
 */
package nortadex.com.frame.campaign_message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.common.widget.KeyboardAwareContainer;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.DimensionUtils;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;

public class CampaignAddMessageFragment extends BaseFragment {
    public static final String TAG = CampaignAddMessageFragment.class.getCanonicalName();

    private static final String BLANK_SYMBOL = " ";
    /**
     * Length limit that charactersLeft subtracts the weighted count from.
     */
    private static final int MAX_SYMBOLS = 40;
    /**
     * Weight of one line break in charactersToCount, so a single break already passes the 40
     * limit: "hi\nyo" counts 4 + 50 = 54.
     */
    private static final int CHARACTER_SPACE_PER_NEW_LINE = 50;

    @BindView(R.id.campaign_message_part)
    TextView campaignMessageTextView;

    @BindView(R.id.campaign_add_message_recipient_text_view)
    TextView recipientsTextView;

    @BindView(R.id.scrollable_container)
    ScrollView scrollableContainer;

    /**
     * Read once in onCreate and used by setRecipientText when the view is built.
     */
    private int countRecipients;

    /**
     * Scrolls to the bottom at once, then again after a short delay, so the page still ends at the
     * bottom if the container's size changes in the meantime.
     */
    private KeyboardAwareContainer.SoftKeyboardVisibilityListener listener = visible -> {
        if (visible) {
            scrollableContainer.fullScroll(View.FOCUS_DOWN);
            fullScrollAfterDelay();
        }
    };

    @Override
    protected String getPageName() {
        return getString(R.string.fragment_campaign_add_message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because setRecipientText reads countRecipients.
        setupData();
        setHasOptionsMenu(true);
        FrameApplication.trackSimpleStatisticEvent("CampaignCustomization", "screen appeared");
    }

    private void setupData() {
        countRecipients = CardCreator.getInstance().getCampaignRecipients().size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_campaign_add_message, container, false);
        // Fills the @BindView fields and must come before setRecipientText and setCampaignMessage,
        // which would otherwise use null views.
        ButterKnife.bind(this, rootView);
        DimensionUtils.addStatusBarActionBarTopPadding(rootView, getActivity());
        setRecipientText();
        setCampaignMessage();
        return rootView;
    }

    private void fullScrollAfterDelay() {
        // Emits one dummy value after 100 ms, switches to the main thread to touch the view, and
        // hands the subscription to addToDisposablePool.
        addToDisposablePool(Single.just(new Object())
                .delay(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> scrollableContainer.fullScroll(View.FOCUS_DOWN)));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The casts below assume the host is a MainActivity, and any other activity throws
        // ClassCastException here. They turn off the drawer indicator, show the up arrow and tint
        // the toolbar.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).getToolbarView().setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        setKeyboardVisibilityListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onActivityCreated, this is guarded, so a host without IPageNavigator simply gets
        // no title.
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_campaign_add_message));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setToolbarVisibility(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Called before this screen's own menu is inflated.
        clearOptionsMenu();
        inflater.inflate(R.menu.fragment_campaign_add_message_menu_bar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_message_done) {
            FrameApplication.trackSimpleStatisticEvent("CampaignCustomization", "next");
            hideKeyboard(getContext());
            // The screen holds only TextViews and collects no text, so a null message is stored
            // before moving on.
            CardCreator.getInstance().addMessage(null);
            AppNavigator.instance().navigate(FrameRoute.CAMPAIGN_SUMMARY, getActivity());
            return true;
        }
        // Any other item, such as up navigation, is left unhandled here.
        return false;
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the activity's focused view can still be found.
        hideKeyboard(getContext());
        super.onDestroyView();
    }

    public void hideKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // With no focused view there is no window token to use, so the method returns without
        // hiding anything.
        if (view == null) return;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void setRecipientText() {
        // With 3 recipients this becomes "My Recipients (3)"; with zero, no count is added.
        String text = "My Recipients";
        if (countRecipients > 0) {
            text += " (" + countRecipients + ")";
        }
        recipientsTextView.setText(text);
    }

    private void setCampaignMessage() {
        int placeholderColor = ContextCompat.getColor(getContext(), R.color.campaign_add_custom_message_placeholder);
        String defaultCampaignMessageTemplate = CardCreator.getInstance().getDefaultCampaignMessageTemplate();
        Map<String, String> defaultCampaignMessageParameters = CardCreator.getInstance().getDefaultCampaignMessageParameters();
        // Combines the default template with its parameters and returns text with the placeholders
        // drawn in placeholderColor.
        CharSequence spanned = CardCreator.getInstance().getCampaignMessageWithPlaceholders(defaultCampaignMessageTemplate, defaultCampaignMessageParameters, placeholderColor);
        campaignMessageTextView.setText(spanned);
    }

    private int countCharactersWithoutNewLines(String s) {
        return s.replaceAll("\n", "").length();
    }

    private int countCharactersForNewLines(String s) {
        // Counts line breaks as the drop in length after removing them: "a\nb\n" gives 4 - 2 = 2,
        // weighted to 100.
        int countNewLines = Math.max(0, s.length() - s.replace("\n", "").length());
        return countNewLines*CHARACTER_SPACE_PER_NEW_LINE;
    }

    private int charactersToCount(String s) {
        return countCharactersForNewLines(s) + countCharactersWithoutNewLines(s);
    }

    private int charactersLeft(String s) {
        // Clamped at -1, so any overflow reads as -1: 45 counted characters give 40 - 45 = -5,
        // then -1.
        return Math.max(-1, MAX_SYMBOLS - charactersToCount(s));
    }
}
