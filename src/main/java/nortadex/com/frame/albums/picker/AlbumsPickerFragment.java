/*
 * Shows the device's albums in a two-column grid. When an album is tapped, its name is stored in
 * the shared album state and the page navigates to the home route. Albums load on every start, are
 * sorted by name on the main thread and are handed to the adapter as a fresh data model. The
 * toolbar's navigation icon and the Back key, wired when the view is created and again on each
 * resume, both leave the page for the home route.
 */
package nortadex.com.frame.albums.picker;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.albums.AlbumEntity;
import nortadex.com.frame.albums.AlbumsModel;
import nortadex.com.frame.albums.review.PhotoAlbumStateHolder;
import nortadex.com.frame.common.ItemDecorationAlbumColumns;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.DimensionUtils;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Fragment which shows the albums on the device, meaning folders, in a grid and lets the user pick one of them.
 */
public final class AlbumsPickerFragment extends BaseFragment {

    public static final String TAG = AlbumsPickerFragment.class.getCanonicalName();

    private static final int TILES_PER_ALBUM = 4;
    /**
     * The item decoration and the GridLayoutManager both use this value, so tile spacing matches
     * the number of columns.
     */
    private static final int DEFAULT_GRID_COLUMNS_COUNT = 2;

    @BindView(R.id.albums_container_grid)
    RecyclerView albumsContainerGridView;

    private AlbumsGridAdapter albumsGridAdapter;

    private AlbumsModel albumsModel;

    public static AlbumsPickerFragment newInstance() {
        return new AlbumsPickerFragment();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.albums_picker);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Created in onCreate so that it exists before onStart calls showAvailableAlbums.
        albumsModel = new AlbumsModel(FrameApplication.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.albums_picker_page, container, false);
        // Binding must happen before initUiViews, which dereferences albumsContainerGridView.
        ButterKnife.bind(this, rootView);

        DimensionUtils.addStatusBarActionBarTopPadding(rootView, getActivity());

        initUiViews();
        setupToolbar();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Installed again on each resume because onPause hands the toolbar's navigation click back
        // to the activity.
        setToggleNavigationEvent();
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_select_album_title));
        }

        // Navigates away when the Back button is released
        getView().setFocusableInTouchMode(true);
        // The view has to hold focus for its key listener to receive the Back key.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is consumed, so navigation runs once per press, and
                // every other key or action returns false for normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        navigateAway();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the album list is reloaded whenever the page becomes visible
        // again.
        showAvailableAlbums();

        setToolbarVisibility(true);
    }

    @Override
    public void onPause() {
        ((MainActivity) getActivity()).setToolbarNavigationClickListener();
        super.onPause();
    }

    private void setupToolbar() {
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        MainActivity mainActivity = asMainActivity();
        // Turning the drawer indicator off lets the close icon set below appear in its place.
        mainActivity.getToggle().setDrawerIndicatorEnabled(false);
        mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mainActivity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_fragment);
        setToggleNavigationEvent();
    }

    private void setToggleNavigationEvent() {
        asMainActivity().getToggle().setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has been detached, when getActivity() is
                // null and navigation would have no activity to use.
                if (getActivity() != null) {
                    navigateAway();
                }
            }
        });
    }

    private void navigateAway() {
        AppNavigator.instance().navigate(FrameRoute.HOME, getActivity());
    }

    private void initUiViews() {
        albumsContainerGridView.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelOffset(R.dimen.grid_tiles_spacing), DEFAULT_GRID_COLUMNS_COUNT, true));
        albumsContainerGridView.setLayoutManager(new GridLayoutManager(getActivity(), DEFAULT_GRID_COLUMNS_COUNT));

        albumsGridAdapter = new AlbumsGridAdapter(new AlbumsGridAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClicked(AlbumEntity album) {
                //invalidate state before opening new album
                PhotoAlbumStateHolder.Instance.clearState();

                reviewAlbum(album);
            }
        });
        albumsContainerGridView.setAdapter(albumsGridAdapter);
    }

    private void reviewAlbum(AlbumEntity album) {
        // The next page gets only the album's name, stored in the shared state holder that the
        // click handler cleared just before this call.
        PhotoAlbumStateHolder.Instance.setAlbumName(album.getName());
        AppNavigator.instance().navigate(FrameRoute.HOME, getActivity());
    }

    private void showAvailableAlbums() {
        // observeOn moves delivery of the loaded list to the main thread, so the adapter swap,
        // which redraws the grid, runs on the UI thread.
        addToDisposablePool(albumsModel.getAlbumsAndTiles(AlbumsModel.TilesLoadingRequest.ALL_ALBUMS_WITH_TILES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<List<AlbumEntity>>() {
                    @Override
                    public void onSuccess(List<AlbumEntity> albums) {
                        // Sorted before the model is built, so grid positions follow the order of
                        // album names.
                        sortAlbums(albums);
                        albumsGridAdapter.swapAlbumsDataModel(new AlbumsDataModel(albums));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only a log entry is written, and the grid keeps the model it
                        // already had, which is empty on the first load.
                        Log.e(TAG, "Error while loading available camera albums", e);
                    }
                }));
    }

    private void sortAlbums(List<AlbumEntity> albums) {
        // String.compareTo is case-sensitive, so for example "Zoo" sorts before "apple" because
        // uppercase letters have lower UTF-16 values, and a null name throws NullPointerException.
        Collections.sort(albums, (a1, a2) -> a1.getName().compareTo(a2.getName()));
    }

}
