/*
 * Shows the signed-in user's referral promo code and lets the user share a Branch short link to
 * the app. onCreateView inflates the layout, binds the views, then fetches user info on an IO
 * thread, takes out the referral promo code and writes it to the text view on the main thread. The
 * subscription is added to the base class's view disposable pool. Tapping the card runs
 * shareAction, which checks the network and Branch, then asks Branch for a short link
 * asynchronously and opens the share sheet from the callback. onResume sets the host's page title
 * when the host implements IPageNavigator.
 */
package nortadex.com.frame.share;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import nortadex.com.frame.R;
import nortadex.com.frame.activity.IPageNavigator;
import nortadex.com.frame.fragment.BaseFragment;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.ConnectivityProvider;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.aws.entity.UserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareFragment extends BaseFragment {
    public static final String TAG = ShareFragment.class.getCanonicalName();

    @BindView(R.id.share_code_text)
    TextView shareCodeText;

    /**
     * Checks connectivity before any Branch work, so without a network the user gets a toast and
     * no link request is made.
     */
    @OnClick(R.id.card_view)
    void shareAction() {
        if (ConnectivityProvider.isNetworkInaccessible()) {
            showToast(getString(R.string.no_internet_warning));
            return;
        }
        // only continue, if you can get the Branch object
        if (Branch.getAutoInstance(getContext()) == null) {
            return;
        }
        final BranchUniversalObject branchUniversalObject =
                new BranchUniversalObject()
                        .setCanonicalIdentifier("shareScreen/1")
                        .setTitle("Check out Frame!");

        // The tag is Math.random() turned into a string, for example "0.7318…", so each link
        // request carries a different tag value.
        final LinkProperties linkProperties = new LinkProperties()
                .setFeature("sharing")
                .addTag(Math.random() + "");

        // create the link
        branchUniversalObject.generateShortUrl(getContext(), linkProperties,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        // Runs when Branch finishes creating the link, after shareAction has
                        // returned; on an error the message is shown as a toast and no share sheet
                        // appears.
                        if (error != null) {
                            showToast(error.getMessage());
                            return;
                        }
                        Log.i(TAG, "Got branch link to share: " + url);
                        // create the share sheet
                        ShareSheetStyle shareSheetStyle =
                                new ShareSheetStyle(getContext(), "Check out Frame!", "Check out Frame!");
                        if (branchUniversalObject == null) {
                            return;
                        }
                        // show the share sheet
                        FragmentActivity activity = getActivity();
                        // The fragment may have been detached while the link was being created, in
                        // which case getActivity() returns null and the share sheet is skipped.
                        if (activity != null) {
                            branchUniversalObject.showShareSheet(activity, linkProperties, shareSheetStyle, null);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_share, container, false);
        // Binding has to follow the inflate and come before the subscription below, because onNext
        // writes to shareCodeText.
        ButterKnife.bind(this, view);

        // getUserInfo and the map to the promo code run on the IO scheduler, and observeOn moves
        // onNext and onError to the main thread, because setText touches a view.
        addToViewDisposablePool(ApiFacade.restApi()
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .map(new Func1<UserInfo, String>() {
                    @Override
                    public String call(UserInfo userInfo) {
                        return userInfo.getReferralPromocode();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onNext(String promocode) {
                        shareCodeText.setText(promocode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps SimpleSubscriber's own error handling, then logs the throwable
                        // with an empty message.
                        super.onError(e);
                        Log.e(TAG, "", e);
                    }
                }));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title is set again each time the fragment comes back to the
        // foreground; hosts that don't implement IPageNavigator are left unchanged.
        if (getActivity() instanceof IPageNavigator) {
            ((IPageNavigator) getActivity()).setNavigationPageTitle(getString(R.string.fragment_share_title));
        }
    }

}
