/*
 * Lets the user pick campaign recipients from the loaded contacts, filter them by search, and go
 * on to the add-message step. onCreate builds the adapter, whose click listener toggles a contact
 * and refreshes the menu. onCreateView wires the list, lazy loading and search. onStart loads
 * contacts, rotating waiting messages every four seconds, and preloads user info. The Next item is
 * enabled only while some contact is selected; it stores the selection in the shared CardCreator,
 * fills sender data from user info and navigates.
 */
package nortadex.com.frame.campaign_select_recipients;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.concurrent.TimeUnit;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.contacts.view.select.RecipientSelectItemDecoration;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.CampaignSenderData;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DimensionUtils;

import rx.Observable;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class CampaignSelectRecipientsFragment extends BaseFragment {

    public static final String TAG = CampaignSelectRecipientsFragment.class.getCanonicalName();

    @BindView(R.id.campaign_select_recipient_search_view)
    SearchView recipientSearchView;
    @BindView(R.id.campaign_select_recipients_recycler_view)
    RecyclerView recipientsListView;
    @BindView(R.id.campaign_no_search_results_holder)
    View noSearchResultsContainerView;
    @BindView(R.id.campaign_no_data_available)
    TextView noCampaignRecordsAvailableView;


    /**
     * Created in onCreate rather than onCreateView, so the loaded contacts and the selection stay
     * on one adapter when the view is rebuilt.
     */
    private CampaignRecipientListAdapter recipientsAdapter;
    /**
     * Rebuilt in every onCreateView; it is dismissed by the load callbacks or by onStop.
     */
    private MaterialDialog contactsLoadingDialog;
    private CardCreator cardCreator;
    private CampaignRecipientsModel model;
    private View toolbarBorder;

    String[] waitingMessages; // Contact loading messages
    /**
     * Points at the message the next timer tick shows; loadContacts resets it, and it stops at the
     * last entry.
     */
    int waitingMessageIndex = 0;

    /**
     * Static, so it is read once for the class and shared by every instance; it is applied only
     * after a successful load.
     */
    private static String noCampaignRecordsAvailableErrorMessage = FrameApplication.getInstance().getResources().getString(R.string.no_campaign_data_available);

    @Override
    protected String getPageName() {
        return getString(R.string.campaign_select_recipients_title);
    }

    /**
     * Changes the text for every instance, taking effect at the next successful contacts load.
     */
    public static void setNoCampaignRecordsAvailableErrorMessage(String noCampaignRecordsAvailableErrorMessage) {
        CampaignSelectRecipientsFragment.noCampaignRecordsAvailableErrorMessage = noCampaignRecordsAvailableErrorMessage;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        clearOptionsMenu();
        inflater.inflate(R.menu.fragment_select_campaign_recipients_menu_bar, menu);

        // Hidden while this page owns the menu; onDestroyView shows it again.
        setToolbarBorderVisibility(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // invalidateOptionsMenu reruns this after each toggle and after each load, so Next tracks
        // whether at least one contact is selected.
        menu.findItem(R.id.action_move_next_step).setEnabled(!recipientsAdapter.getSelectedContacts().isEmpty());
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean moveNextAction = item.getItemId() == R.id.action_move_next_step;
        if (moveNextAction) {
            FrameApplication.trackSimpleStatisticEvent("CampaignRecipients", "next");
            AppUtils.hideKeyboard(getContext());
            // The selection is put into the shared CardCreator before navigating, so the later
            // campaign steps can read it.
            cardCreator.setCampaignRecipients(recipientsAdapter.getSelectedContacts());
            moveNext();
        }
        // True only for Next, so any other item falls through to other handlers.
        return moveNextAction;
    }

    //Restore the toolbar border hidden in onCreateOptionsMenu.
    @Override
    public void onDestroyView() {
        setToolbarBorderVisibility(true);
        super.onDestroyView();
    }

    private void moveNext() {// move next step
        addToDisposablePool(model.getUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo value) {
                        // Sender data is replaced only when it is missing or incomplete, so
                        // complete data already held by CardCreator is kept.
                        CampaignSenderData senderData = cardCreator.getCampaignSenderData();
                        if (senderData == null || !senderData.hasFullData()) {
                            cardCreator.setCampaignSenderData(CampaignSenderData.fromUserInfo(value));
                        }
                        AppNavigator.instance().navigate(FrameRoute.CAMPAIGN_ADD_MESSAGE, getActivity());
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the user stays on this page; nothing is navigated.
                        Log.e(TAG, "Error while loading UserInfo data", error);
                    }
                }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardCreator = CardCreator.getInstance();
        model = new CampaignRecipientsModel(FrameRestApi.Instance);

        FrameApplication.trackSimpleStatisticEvent("CampaignRecipients", "screen appeared");
        setHasOptionsMenu(true);

        // The listener toggles the clicked contact, refreshes the menu so Next follows the
        // selection, then redraws the whole list.
        recipientsAdapter = new CampaignRecipientListAdapter(getContext(), true, contact -> { // insert contact item click listener into the adapter
            contact.toggleSelection();

            invalidateOptionsMenu();
            recipientsAdapter.notifyDataSetChanged();
        });
    }

    //to change toolbar state invalidate options menu
    private void invalidateOptionsMenu() {
        // Callbacks can arrive after the fragment has left its activity, when getActivity() is
        // null.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_campaign_select_recipients, container, false);
        ButterKnife.bind(this, view);
        DimensionUtils.addStatusBarActionBarTopPadding(view, getActivity());

        // The array needs at least one entry, because entry 0 is the dialog's first text.
        waitingMessages = getResources().getStringArray(R.array.contact_loading_progress_dialog_items);
        contactsLoadingDialog = new MaterialDialog.Builder(getActivity())
                .content(waitingMessages[0])
                .progress(true, 0)
                .cancelable(false)
                .build();

        // An anonymous subclass whose initializer sets the vertical orientation.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            {
                setOrientation(LinearLayoutManager.VERTICAL);
            }
        };

        recipientsListView.setLayoutManager(layoutManager);
        recipientsListView.addItemDecoration(new RecipientSelectItemDecoration(getContext()));
        recipientsListView.setAdapter(recipientsAdapter);


        recipientsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private void onLoadMore(final RecyclerView recyclerView) { // create lazy-list
                recipientsAdapter.showContactsListPart();
                // Posting defers the notify until after this scroll callback, since RecyclerView
                // rejects data change notifications made while it is scrolling or computing
                // layout.
                recyclerView.post(new Runnable() { // let recyclerView update first
                    @Override
                    public void run() {
                        recipientsAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                System.out.println("Last visible position: " + lastVisibleItemPosition + "  |  Total: " +  totalItemCount);

                // Loads more when fewer than about ten items lie below the last visible one: with
                // 50 items, position 40 gives 50 > 50, no load; position 41 gives 51 > 50, load.
                // It fires on every scroll event inside that range.
                if (lastVisibleItemPosition + 10 > totalItemCount) {
                    onLoadMore(recyclerView);
                }
            }

        });


        // The field stays expanded; clearing focus keeps the keyboard closed when the page opens.
        recipientSearchView.setIconifiedByDefault(false);
        recipientSearchView.clearFocus();

        recipientSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() { //change placeholder
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is blanked while the field has focus and restored when it loses focus.
                if (recipientSearchView.hasFocus()) {
                    recipientSearchView.setQueryHint("");
                } else {
                    recipientSearchView.setQueryHint(getString(R.string.select_recipient_search_bar_query_hint));
                }
            }
        });

        recipientSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves SearchView's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering is skipped until contacts exist, so the empty-data message from the
                // load is not covered by the no-results view.
                if (recipientsAdapter.hasContacts()) {
                    recipientsAdapter.filter(query);
                    final int itemsFound = recipientsAdapter.getItemCount();
                    // No matches, for example when the filtered item count drops to 0, shows the
                    // no-results holder.
                    noSearchResultsContainerView.setVisibility(itemsFound > 0 ? View.GONE : View.VISIBLE);
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning to the screen reloads contacts and user info.
        loadContactsAndUserInfo();
    }

    private void preloadUserInfo() { // call for loading user info before step "Add Message"
        // Subscribed with no handlers only to start the request early; its result is dropped, and
        // moveNext asks the model again.
        addToDisposablePool(model.getUserInfo()
                .subscribe());
    }

    private void loadContacts() {
        waitingMessageIndex = 0;

        // This timer is stopped by the success or error callback below, or with the load when the
        // screen stops; the next start loads again with a new timer.
        final Subscription timer = Observable.interval(4, TimeUnit.SECONDS)//delay between messages
                .observeOn(AndroidSchedulers.mainThread())
                .map(tick -> {
                    // The dialog opens on message 0 and ticks begin after four seconds; with three
                    // messages it shows 0 at 4 s, 1 at 8 s, 2 at 12 s, then stays on 2.
                    final String loadingMessage = waitingMessages[waitingMessageIndex];
                    contactsLoadingDialog.setContent(loadingMessage);
                    if(waitingMessageIndex < waitingMessages.length - 1) {// prepare message for next step
                        waitingMessageIndex++;
                    }
                    return true;
                })
                .subscribe();
        addToDisposablePool(timer);

        addToDisposablePool(model.loadContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    contactsLoadingDialog.show();
                    noCampaignRecordsAvailableView.setVisibility(View.GONE);
                })
                .subscribe(new SingleSubscriber<Contacts>() {
                    @Override
                    public void onSuccess(Contacts value) {
                        Log.d(TAG, "Campaign Contacts recipients result => " + value);
                        timer.unsubscribe(); // stop changing loading contacts message
                        contactsLoadingDialog.dismiss();
                        // An empty result shows the no-data text, and the empty data is still
                        // handed to the adapter.
                        boolean hasNoData = value.isEmpty();
                        int visibility = hasNoData ? View.VISIBLE : View.GONE;

                        noCampaignRecordsAvailableView.setText(noCampaignRecordsAvailableErrorMessage);
                        noCampaignRecordsAvailableView.setVisibility(visibility);
                        // The adapter's contacts are replaced, then the menu is refreshed so Next
                        // matches the new selection.
                        recipientsAdapter.swapContactData(value);
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e(TAG, "Error while loading Campaign Contacts", error);
                        timer.unsubscribe(); // stop changing loading contacts message
                        contactsLoadingDialog.dismiss();
                        // On failure the adapter keeps its earlier contacts and only the no-data
                        // view is shown.
                        noCampaignRecordsAvailableView.setVisibility(View.VISIBLE);
                        invalidateOptionsMenu();
                    }
                }));
    }

    private void loadContactsAndUserInfo() {
        // Without an attached activity the loads would have no context to show their results in.
        if (!isAdded()) {// Fragment not attached
            return;
        }
        loadContacts();
        preloadUserInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog when the screen stops, so it cannot remain over another screen.
        contactsLoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar colour and the title are set only when the host activity can show page
        // titles.
        if (getActivity() instanceof IPageNavigator) {
            ((MainActivity) getActivity()).getToolbarView().setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorPrimaryDark));
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.campaign_select_recipients_title));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting an empty query without submitting also runs the query change listener, so the
        // adapter is filtered with an empty string.
        recipientSearchView.setQuery("", false);
        recipientSearchView.clearFocus();
    }

}
