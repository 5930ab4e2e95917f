/*
 * Contacts screen hosted by MainActivity. onCreate builds the list adapter once, with a delegate
 * that routes contact and campaign taps; onCreateView inflates and binds the views, builds the
 * loading dialog and wires the search field to the adapter's filter. Every onStart fetches the
 * contacts from FrameRestApi and swaps them into the adapter on the main thread, while onPause
 * empties the search and onStop closes the dialog. Both the contact tap and the new contact button
 * go through openAddEditContact, which stores the bundle with ContactHelper before navigating
 * through AppNavigator.
 */
package nortadex.com.frame.contacts.view.select;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.contacts.ContactHelper;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.DimensionUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Lists the user's contacts from the backend, searchable by name. A tapped contact, or the new
 * contact action with no contact, opens the add/edit contact screen; the "Find My Campaign" row
 * opens the campaign selection.
 */
public class SelectRecepientFragment extends BaseFragment {

    /**
     * Also used as the log tag for contact loading errors.
     */
    public static final String TAG = SelectRecepientFragment.class.getCanonicalName();

    @BindView(R.id.select_recepient_search_view)
    SearchView recipientSearchView;
    @BindView(R.id.select_recepient_recycler_view)
    RecyclerView recipientsListView;
    @BindView(R.id.select_recepient_no_data_available)
    TextView noContactsAvailableView;

    /**
     * Created in onCreate, before any view exists, so the same adapter and its data are attached
     * again whenever onCreateView runs.
     */
    private RecipientListAdapter recipientsAdapter;
    /**
     * Rebuilt in each onCreateView; it is shown when a load is subscribed and dismissed on its
     * result, on its error or in onStop.
     */
    private MaterialDialog contactsLoadingDialog;

    @Override
    protected String getPageName() {
        return getString(R.string.fragment_select_recepient_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameApplication.trackSimpleStatisticEvent("Contacts", "screen appeared");

        // The adapter calls this delegate with the tapped contact, or when its "Find My Campaign"
        // row is tapped.
        recipientsAdapter = new RecipientListAdapter(getContext(), false, new RecipientListAdapter.Delegate() {
            @Override
            public void onContactSelected(@NonNull Contact contact) {
                FrameApplication.trackSimpleStatisticEvent("Contacts", "contact selected");
                // The chosen contact travels to AddEditContactActivity as the intent extras.
                openAddEditContact(ContactHelper.toBundle(contact));
            }

            @Override
            public void onFindMyCampaignClick() {
                FrameApplication.trackSimpleStatisticEvent("Contacts", "find my campaign");
                // The search field may still hold the keyboard, so it is hidden before the screen
                // is left.
                AppUtils.hideKeyboard(getContext());
                AppNavigator.instance().navigate(FrameRoute.CAMPAIGN_SELECTION, getActivity());
            }
        });
    }

    @OnClick(R.id.select_recepient_new_contact)
    void newContactClicked() {
        FrameApplication.trackSimpleStatisticEvent("Contacts", "new contact");
        // No saved contact means no extras, so the screen opens empty for a new contact.
        openAddEditContact(null);
    }

    /**
     * The bundle is saved before navigate is called, so it is in place by the time the add/edit
     * route opens; a null bundle stands for a new contact.
     */
    private void openAddEditContact(Bundle contactBundle) {
        AppUtils.hideKeyboard(getContext());
        ContactHelper.saveContactBundle(contactBundle);
        AppNavigator.instance().navigate(FrameRoute.ADD_EDIT_CONTACT, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.fragment_select_recepient, container, false);
        ButterKnife.bind(this, view);
        DimensionUtils.addStatusBarActionBarTopPadding(view, getActivity());

        // Shows the first entry of the contact_loading_progress_dialog_items array; not
        // cancelable, so back cannot close it while a load is running.
        contactsLoadingDialog = new MaterialDialog.Builder(getActivity())
                .content(getResources().getStringArray(R.array.contact_loading_progress_dialog_items)[0])
                .progress(true, 0)
                .cancelable(false)
                .build();

        recipientsListView.setLayoutManager(new LinearLayoutManager(getContext()));
        recipientsListView.addItemDecoration(new RecipientSelectItemDecoration(getContext()));
        recipientsListView.setAdapter(recipientsAdapter);

        // Keeps the search field expanded without opening the keyboard on entry.
        recipientSearchView.setIconifiedByDefault(false);
        recipientSearchView.clearFocus();
        recipientSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView's default action; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filtering is skipped while the adapter reports no contacts, for example before
                // the first load has answered.
                if (recipientsAdapter.hasContacts()) {
                    recipientsAdapter.filter(query);
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Up arrow instead of the hamburger: MainActivity treats its tap as back.
        ((MainActivity) getActivity()).getToggle().setDrawerIndicatorEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requested again on every start, e.g. when AddEditContactActivity is closed.
        loadContacts();
    }

    private void loadContacts() {
        // The subscription goes into BaseFragment's pool. Results are moved to the main thread
        // because the dialog, the empty text and the adapter are touched; doOnSubscribe runs on
        // the subscribing thread, which is the main thread in onStart.
        addToDisposablePool(FrameRestApi.Instance.getContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    contactsLoadingDialog.show();
                    noContactsAvailableView.setVisibility(View.GONE);
                })
                .subscribe(new SimpleSubscriber<Contacts>() {
                    @Override
                    public void onNext(Contacts value) {
                        contactsLoadingDialog.dismiss();
                        // getContacts may emit null for an empty answer.
                        Contacts contacts = value != null ? value : new Contacts();
                        // An answer with no contacts shows the no-data text and hands the adapter
                        // the empty list, so an earlier list is cleared too.
                        noContactsAvailableView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
                        recipientsAdapter.swapContactData(contacts);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the no-data text is shown, but the adapter keeps whatever it
                        // held before.
                        Log.e(TAG, "Error while loading contacts", error);
                        contactsLoadingDialog.dismiss();
                        noContactsAvailableView.setVisibility(View.VISIBLE);
                    }
                }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the non-cancelable dialog so it does not outlive the visible screen.
        contactsLoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applied on every resume, so the toolbar gets this screen's colour and title back each
        // time the fragment returns to the front.
        if (getActivity() instanceof IPageNavigator) {
            ((MainActivity) getActivity()).getToolbarView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_select_recepient_title));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Empties the query without submitting it, so the list is not left filtered on return.
        recipientSearchView.setQuery("", false);
        // Dropping focus keeps the keyboard from opening again when the screen comes back.
        recipientSearchView.clearFocus();
    }
}
