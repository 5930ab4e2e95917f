/*
 * Legal page that shows the terms of use and the privacy policy as two tabs. onCreateView inflates
 * and binds the layout. onViewCreated builds a pager adapter on the child fragment manager and
 * links it to the tab layout. onResume sets the page title and restyles the shared toolbar for a
 * top-level drawer page. Each tab is its own fragment that loads a bundled HTML asset.
 */
package nortadex.com.frame.legal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.util.DimensionUtils;

public class LegalFragment extends BaseFragment {

    public static final String TAG = LegalFragment.class.getCanonicalName();

    @BindView(R.id.legal_container)
    FrameLayout mLegalContainer;

    private final String tosURL = "file:///android_asset/Frameshot.Terms.of.Use.6-21-17.links.removed.html";
    private final String privacyURL = "file:///android_asset/Frameshot.Privacy.Policy.6-21-17.links.removed.html";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so mLegalContainer is already bound when the pager and tabs are
        // looked up inside it.
        setupPageAdapter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_legal, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set only when the host implements IPageNavigator.
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle("Legal");
        }

        setupToolbar();
    }

    private void setupToolbar() {
        // Shows the hamburger icon, turns off the up arrow and re-enables the drawer indicator, so
        // this page behaves as a top-level drawer destination. The casts assume MainActivity hosts
        // it.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger_menu);

        ((MainActivity)getActivity()).getToolbarView().
                setBackgroundColor(ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((MainActivity)getActivity()).getToggle().setDrawerIndicatorEnabled(true);

        // The top padding is the action bar height plus the status bar height, so content starts
        // below both. For example, 56 plus 24 gives 80.
        mLegalContainer.setPadding(0, DimensionUtils.getActionBarHeight(getActivity()) + DimensionUtils.getStatusBarHeight(), 0, 0);
    }

    private void setupPageAdapter() {
        // Does nothing when detached, since getString needs the activity. The tab pages are
        // nested in this fragment, so they go and come back with its view.
        if(null == getActivity()) {
            return;
        }

        // The order of the titles must match the page positions: index 0 is terms and index 1 is
        // privacy.
        final List<String> pageTitles = Arrays.asList(getString(R.string.tos), getString(R.string.privacy));
        final LegalPagerAdapter pagerAdapter = new LegalPagerAdapter(getChildFragmentManager(), pageTitles);

        final ViewPager viewPager = mLegalContainer.findViewById(R.id.legal_view_pager);
        viewPager.setAdapter(pagerAdapter);

        final TabLayout tabLayout = mLegalContainer.findViewById(R.id.legal_tab_layout);
        // setupWithViewPager takes the tab labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * FragmentStatePagerAdapter creates tab fragments through getItem and may destroy and recreate
     * them as pages leave and return.
     */
    private static class LegalPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Page positions.
         */
        private static final int TOS_PAGE_POSITION = 0;
        private static final int PRIVACY_PAGE_POSITION = 1;
        private final List<String> pageTitles;

        public LegalPagerAdapter(final FragmentManager fm, final List<String> pageTitles) {
            super(fm);
            this.pageTitles = pageTitles;
        }

        @Override
        public Fragment getItem(final int position) {
            // Only positions 0 and 1 have pages. Because getCount follows the size of the title
            // list, a list longer than two would reach the exception.
            if(TOS_PAGE_POSITION == position) {
                return new LegalTOSFragment();
            }

            if(PRIVACY_PAGE_POSITION == position) {
                return new LegalPrivacyFragment();
            }

            throw new IllegalArgumentException(
                    "Invalid page index. No page set for position == " + position);
        }

        @Override
        public int getCount() {
            return pageTitles.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return pageTitles.get(position);
        }
    }
}
