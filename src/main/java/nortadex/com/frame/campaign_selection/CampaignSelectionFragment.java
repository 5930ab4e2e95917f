/*
 * Shows the campaign list, loads the campaigns from the REST API each time the fragment starts,
 * and sends a tapped mail option to the next screen. onCreateView must run before onStart, because
 * the fetch result is written into the adapter built there. A selection stores the chosen item in
 * the shared CardCreator and then navigates according to the mail option type. The friends path
 * needs the contacts permission, and when that permission is missing the navigation resumes in
 * onRequestPermissionsResult.
 */
package nortadex.com.frame.campaign_selection;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.contacts.ContactsLoader;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.aws.entity.Campaign;
import nortadex.com.frame.model.rest.aws.entity.CampaignItem;
import nortadex.com.frame.model.rest.aws.entity.SocialMailOption;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.DimensionUtils;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CampaignSelectionFragment extends BaseFragment implements CampaignSelectionArrayAdapter.Delegate {
    public static final String TAG = CampaignSelectionFragment.class.getCanonicalName();

    /**
     * This code is matched in onRequestPermissionsResult, which ignores results carrying any other
     * code.
     */
    private static final int PERMISSION_REQUEST_READ_CONTACTS = 9817;

    @BindView(R.id.campaign_selection_list_view)
    ListView listView;

    CampaignSelectionArrayAdapter adapter;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setHasOptionsMenu(false);
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_campaign_selection_title));
        }
        FrameApplication.trackSimpleStatisticEvent("Campaigns", "screen appeared");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = layoutInflater.inflate(R.layout.campaign_selection_fragment, container, false);
        ButterKnife.bind(this, fragmentView);
        DimensionUtils.addStatusBarActionBarTopPadding(fragmentView, getActivity());
        ((MainActivity) getActivity()).hideKeyboard(getActivity());
        setupToolbar();
        this.adapter = new CampaignSelectionArrayAdapter(getContext(), this);
        this.listView.setAdapter(adapter);
        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription is passed to addToDisposablePool. Results are observed on the main
        // thread because both callbacks touch the adapter or show a toast.
        this.addToDisposablePool(fetchCampaigns().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<ArrayList<Campaign>>() {
                    @Override
                    public void onSuccess(ArrayList<Campaign> value) {
                        // Every start fetches again, and updateCampaigns replaces rather than
                        // appends, so rows from an earlier start are not duplicated.
                        CampaignSelectionFragment.this.adapter.updateCampaigns(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A failure leaves the adapter untouched, so rows loaded on an earlier
                        // start stay on screen.
                        Log.e(TAG, "Sorry. Could not load Campaigns data", error);
                        Toast.makeText(CampaignSelectionFragment.this.getContext(), "Sorry. Could not load Campaigns data", Toast.LENGTH_LONG).show();
                    }
                }));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_campaign_selection_title));
        }
        // The title and toolbar colour are set again on each resume, not only when the fragment is
        // created.
        setupToolbar();
    }

    private void setupToolbar() {
        ((MainActivity) getActivity()).getToolbarView().setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
    }

    private Single<ArrayList<Campaign>> fetchCampaigns() {
        return FrameRestApi.Instance.getCampaigns().toSingle();
    }

    @Override
    public void onCampaignSelected(CampaignItem campaign) {
        // The item is stored before the null check, so CardCreator keeps the selection even when
        // no navigation follows.
        CardCreator.getInstance().setCampaignItem(campaign);
        if (campaign.getCampaignMailOption() == null) return;
        // The two types are tested separately, so any type other than neighbors or friends leaves
        // the screen where it is.
        if (campaign.getCampaignMailOption().getType() == SocialMailOption.neighbors) {
            navigateTo(FrameRoute.CAMPAIGN_JOIN);
        }
        // Because && short-circuits, the permission check and its dialog happen only for friends.
        // When the check returns false, the request has just been sent and navigation waits for
        // its result.
        if (campaign.getCampaignMailOption().getType() == SocialMailOption.friends && checkContactsPermissions()) {
            navigateTo(FrameRoute.CAMPAIGN_SELECT_RECIPIENT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_READ_CONTACTS) {
            // An empty grantResults array means the request was interrupted, and it is treated the
            // same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                navigateTo(FrameRoute.CAMPAIGN_SELECT_RECIPIENT);
            } else {
                Toast.makeText(getContext(), "You must provide Frameshot access to your contacts to participate in this campaign.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void navigateTo(FrameRoute route) {
        AppNavigator.instance().navigate(route, getActivity());
    }

    // Requests the contacts permission if missing; navigation then continues in onRequestPermissionsResult.
    private boolean checkContactsPermissions() {
        final boolean hasContactsPermission = ContactsLoader.isContactsPermissionGranted(getActivity());
        if (!hasContactsPermission) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_READ_CONTACTS);
        }
        return hasContactsPermission;
    }
}
