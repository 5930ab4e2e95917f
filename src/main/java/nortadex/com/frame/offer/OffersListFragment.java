/*
 * Shows the offers screen. When the view is created, an adapter is set up whose click callback
 * either shares the app or opens an offer's link. Each onStart fetches user info and offers in
 * parallel on the IO scheduler and zips them into one PageData. The result is handed to the
 * adapter on the main thread, while the progress bar and the no-offers text are updated. onResume
 * resets the host activity's title, toolbar, drawer toggle and soft-keyboard mode. The
 * subscription is added to the base class's disposable pool.
 */
package nortadex.com.frame.offer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.List;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.functional.IItemClickable;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.FrameRestApi;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.Offer;
import nortadex.com.frame.model.rest.aws.entity.Offers;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;
import nortadex.com.frame.util.DimensionUtils;
import nortadex.com.frame.util.ErrorUtils;

import rx.Notification;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class OffersListFragment extends BaseFragment {

    public static final String TAG = OffersListFragment.class.getCanonicalName();

    /**
     * Set in obtainDependencies from the shared FrameRestApi instance. loadPageData needs it
     * before it runs.
     */
    private IRestApi restApi;
    private OfferListAdapter mOfferListAdapter;

    @BindView(R.id.fragment_offers_progress_bar)
    ProgressBar mOfferProgress;

    @BindView(R.id.fragment_offers_list)
    RecyclerView mOffersList;

    @BindView(R.id.fragment_offer_no_offers)
    TextView mOffersNoResult;

    @BindView(R.id.delay_text)
    TextView delayTextView;

    @Override
    public void obtainDependencies() {
        restApi = FrameRestApi.Instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive onOptionsItemSelected for the credit counter menu item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FrameApplication.trackSimpleStatisticEvent("Get more", "screen appeared");
        View view = inflater.inflate(R.layout.fragment_offers, container, false);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning to the screen fetches fresh data.
        loadPageData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set only when the host implements IPageNavigator. setupToolbar, however,
        // casts the host to MainActivity without checking.
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_offers));
        }

        setupToolbar();
        hideKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for any other item lets the activity or other fragments handle it.
        boolean eventConsumed = false;
        if (item.getItemId() == R.id.credit_counter) {
            showToast("Action credit");
            eventConsumed = true;
        }
        return eventConsumed;
    }

    private void setupToolbar() {
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_hamburger_menu);

        ((MainActivity) getActivity()).getToolbarView().setBackgroundColor(
                ActivityCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((MainActivity)getActivity()).getToggle().setDrawerIndicatorEnabled(true);

        // Pushes the delay text below both bars. For example, a 168 px action bar and a 72 px
        // status bar give 240 px of top padding.
        delayTextView.setPadding(0, DimensionUtils.getActionBarHeight(getActivity())
                + DimensionUtils.getStatusBarHeight(), 0, 0);

    }

    private void loadPageData() {

        // zip emits once both sources have emitted. A user-info failure becomes an empty UserInfo,
        // so only an offers failure reaches onError.
        addToDisposablePool(Observable.zip(userInfoLoader(), offersLoader(), new Func2<UserInfo, List<OfferEntity>, PageData>() {
            @Override
            public PageData call(UserInfo userInfo, List<OfferEntity> offers) {
                return new PageData(userInfo, offers);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingWheel(true);
                    }
                })
                .doOnEach(new Action1<Notification<? super PageData>>() {
                    @Override
                    public void call(Notification<? super PageData> notification) {
                        loadingWheel(false);
                    }
                })
                .subscribe(new SimpleSubscriber<PageData>() {

                    @Override
                    public void onNext(PageData pageData) {
                        // The empty-state text is visible exactly when the offer list is empty.
                        mOffersNoResult.setVisibility(pageData.hasOffers() ? View.GONE : View.VISIBLE);
                        mOfferListAdapter.swapData(pageData);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mOffersNoResult.setVisibility(View.VISIBLE);
                        // The error dialog needs an attached activity, so it is skipped once the
                        // fragment is detached. The no-offers text is still shown.
                        if(isAdded()) {
                            ErrorUtils.createErrorDialog(throwable, getActivity()).show();
                        }
                    }
                }));
    }

    private Observable<UserInfo> userInfoLoader() {
        return restApi.getUserInfo()
                .subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, UserInfo>() {
                    @Override
                    public UserInfo call(Throwable throwable) {
                        return new UserInfo();
                    }
                });
    }

    private Observable<List<OfferEntity>> offersLoader() {
        return restApi.getOfferData().subscribeOn(Schedulers.io())
                .flatMap(new Func1<Offers, Observable<Offer>>() {
                    @Override
                    public Observable<Offer> call(Offers offers) {
                        return Observable.from(offers);
                    }
                })
                .map(new Func1<Offer, OfferEntity>() {
                    @Override
                    public OfferEntity call(Offer offer) {
                        return OfferEntity.fromAwsOffer(offer);
                    }
                })
                .toList();
    }

    private void initUI() {
        mOffersList.setLayoutManager(new LinearLayoutManager(getContext()));
        mOfferListAdapter = new OfferListAdapter(new IItemClickable<OfferEntity>() {
            @Override
            public void itemClick(OfferEntity offer) {
                // The share entry from the title row opens the share flow. Every other entry opens
                // its click URL.
                if(offer.isShareOffer()) {
                    shareAppViaIntent();
                } else {
                    showOfferDetails(offer);
                }
            }
        });

        mOffersList.setAdapter(mOfferListAdapter);
    }

    private void shareAppViaBranch() {
        final BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("shareScreen/1")
                .setTitle("Check out Frame!");
        final LinkProperties linkProperties = new LinkProperties()
                .setFeature("sharing");

        buo.generateShortUrl(getContext(), linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError branchError) {
                // A failed link request ends silently, with no share sheet and no message.
                if (branchError != null) {
                    return;
                }

                Log.i(TAG, "Got branch link to share: " + url);
                // The same text is used for the sheet's message and its copy-link label.
                ShareSheetStyle styler = new ShareSheetStyle(getContext(), "Check out Frame!", "Check out Frame!");
                buo.showShareSheet(getActivity(),
                        linkProperties,
                        styler,
                        null);
            }
        });
    }

    private void showOfferDetails(OfferEntity offer) {
        // Nothing happens when the offer has no click URL. Otherwise the URL is opened by whatever
        // app handles ACTION_VIEW.
        offer.getClickUrl().doOnPresent(new Action1<String>() {
            @Override
            public void call(String url) {
                //for full screen
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void loadingWheel(boolean loading) {
        mOfferProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private void hideKeyboard() {
        // Keeps the soft keyboard hidden whenever this screen is resumed.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
