/*
 * Full-screen page that shows an interstitial image and acts on taps. An offer opens its click URL
 * in a browser, a share builds a Branch link and opens the share sheet, and the close button goes
 * home. The entity arrives through newInstance as a serialized argument and is read back in
 * parseArguments. onCreateView then uses it to load the image, and the click handlers use it to
 * decide what to do. The toolbar is hidden while the page is showing and is restored on pause and
 * on back.
 */
package nortadex.com.frame.interstitial;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.activity.MainActivity;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.interstitial.InterstitialEntity.InterstitialType;
import nortadex.com.frame.model.functional.IFunction1;
import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;

import rx.functions.Action1;

public final class InterstitialFragment extends BaseFragment {

    public static final String TAG = InterstitialFragment.class.getCanonicalName();
    /**
     * Prefixing the key with the canonical class name keeps it apart from keys that other code
     * puts in the same Bundle.
     */
    private static final String INTERSTITIAL_ENTITY_KEY = TAG + ".INTERSTITIAL_ENTITY_KEY";

    /**
     * Null until parseArguments runs. Every use wraps it in Optional, so a missing argument makes
     * handlers and image loading do nothing.
     */
    private InterstitialEntity interstitialEntity;
    @BindView(R.id.interstitial_image)
    ImageView interstitialImage;

    /**
     * Build the fragment through this factory: the entity outlives fragment recreation only
     * because it is stored in the arguments Bundle.
     */
    public static InterstitialFragment newInstance(final InterstitialEntity interstitialEntity) {
        final InterstitialFragment fragment = new InterstitialFragment();
        final Bundle args = new Bundle();
        args.putSerializable(INTERSTITIAL_ENTITY_KEY, interstitialEntity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when the entity or its type is absent. Otherwise it dispatches on the type, and
     * only Offer and Share have an action.
     */
    @OnClick(R.id.interstitial_image)
    void handleClickOnCover() {
        Optional.fromNullable(interstitialEntity)
                .flatMap(new IFunction1<InterstitialEntity, Optional<InterstitialType>>() {
                    @Override
                    public Optional<InterstitialType> call(final InterstitialEntity interstitialEntity) {
                        return interstitialEntity.getType();
                    }
                })
                .doOnPresent(new Action1<InterstitialType>() {
                    @Override
                    public void call(final InterstitialType interstitialType) {
                        switch (interstitialType) {
                            case Offer: openOfferDetailPage(); break;
                            case Share: openSharePage(); break;
                            default: break;
                        }
                    }
                });
    }

    private void openOfferDetailPage() {
        Optional.fromNullable(interstitialEntity)
                .flatMap(new IFunction1<InterstitialEntity, Optional<String>>() {
                    @Override
                    public Optional<String> call(final InterstitialEntity interstitialEntity) {
                        return interstitialEntity.getClickUrl();
                    }
                })
                .doOnPresent(new Action1<String>() {
                    @Override
                    public void call(final String clickUrl) {
                        // Tells MainActivity that the interstitial ad was clicked before the
                        // browser opens. Other host activities skip this step.
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).setInterstitialAdClickedFlag();
                        }

                        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        // Chrome is tried first. If it is not installed, startActivity throws
                        // ActivityNotFoundException and the intent is sent again with no package,
                        // so the system chooses the handler.
                        browserIntent.setPackage("com.android.chrome");

                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException ex) {
                            browserIntent.setPackage(null);
                            startActivity(browserIntent);
                        }
                    }
                });
    }

    private void openSharePage() {
        final BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("shareScreen/1")
                .setTitle("Check out Frame!");
        final LinkProperties linkProperties = new LinkProperties()
                .setFeature("sharing");
        // On error the listener does nothing. On success the share sheet is shown only if the
        // fragment still has an activity when the listener runs.
        buo.generateShortUrl(getContext(), linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    Log.i(TAG, "Got branch link to share: " + url);
                    final ShareSheetStyle shareSheetStyle = new ShareSheetStyle(getContext(), "Check out Frame!", "Check out Frame!");
                    if(getActivity() != null) {
                        buo.showShareSheet(getActivity(), linkProperties, shareSheetStyle, null);
                    }
                }
            }
        });
    }

    @OnClick(R.id.close_page)
    void closePage() {
        // Navigates only when a page navigator is present. The navigator itself is not used, and
        // AppNavigator routes to HOME with the current activity.
        getPageNavigator().doOnPresent(new Action1<IPageNavigator>() {
            @Override
            public void call(final IPageNavigator pageNavigator) {
                AppNavigator.instance().navigate(FrameRoute.HOME, getActivity());
            }
        });
    }

    @Override
    protected void parseArguments(final Bundle args) {
        // Restores the entity stored by newInstance. The value under the key is cast, so it must
        // be an InterstitialEntity or null.
        interstitialEntity = (InterstitialEntity) args.getSerializable(INTERSTITIAL_ENTITY_KEY);
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarVisibility(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the toolbar hidden in onResume and onCreateView, so that the next page shows
        // it.
        setToolbarVisibility(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leaves this page as well, so the toolbar is shown again here.
        setToolbarVisibility(true);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_interstitial, container, false);
        // Binding must happen before loadInterstitialImage, because that method draws into
        // interstitialImage.
        ButterKnife.bind(this, view);

        // The cast assumes the host is MainActivity, which is used to hide the soft keyboard.
        setToolbarVisibility(false);
        ((MainActivity) getActivity()).hideKeyboard(getActivity());

        loadInterstitialImage();

        return view;
    }

    /**
     * Loads only when both the entity and its image URL are present. Glide scales the picture with
     * fitCenter into the bound view.
     */
    private void loadInterstitialImage() {
        Optional.fromNullable(interstitialEntity)
                .flatMap(new IFunction1<InterstitialEntity, Optional<String>>() {
                    @Override
                    public Optional<String> call(final InterstitialEntity interstitialEntity) {
                        return interstitialEntity.getImageUrl();
                    }
                })
                .doOnPresent(new Action1<String>() {
                    @Override
                    public void call(final String imageUrl) {
                        Glide.with(getContext()).load(imageUrl)
                                .fitCenter().into(interstitialImage);
                    }
                });
    }
}
