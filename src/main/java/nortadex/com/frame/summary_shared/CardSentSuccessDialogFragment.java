/*
 * Shows a titleless, rounded dialog with Share and Done actions. Both actions first record a
 * statistic event whose name comes from the fragment arguments, and skip it when that name is
 * empty. Share checks connectivity, asks Branch for a short link and, once the link arrives, opens
 * Branch's share sheet on the host activity. Done, back or any other close runs onDismiss, which
 * notifies the delegate set through setDelegate.
 */
package nortadex.com.frame.summary_shared;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.model.ConnectivityProvider;
import nortadex.com.frame.model.ToastAlertBox;

import org.apache.commons.lang3.StringUtils;

public class CardSentSuccessDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = CardSentSuccessDialogFragment.class.getCanonicalName();

    /**
     * Argument key holding the statistic event name; when it is absent, no event is recorded.
     */
    public static final String MIXPANEL_EVENT_KEY = "MIXPANEL_EVENT_KEY";
    private CardSentSuccessDialogFragmentDelegate delegate;

    /**
     * Uses the given bundle itself as the arguments, or an empty one when params is null, so every
     * instance made here has arguments.
     */
    public static CardSentSuccessDialogFragment newInstance(Bundle params) {
        Bundle args;
        if (params == null)
            args = new Bundle();
        else
            args = params;
        CardSentSuccessDialogFragment fragment = new CardSentSuccessDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns "" rather than null when there are no arguments or no name under the key, so callers
     * can test isEmpty directly.
     */
    private String getTrackEventName() {
        if(getArguments() == null) return "";
        return StringUtils.defaultString(getSafeArguments().getString(MIXPANEL_EVENT_KEY));
    }

    private Bundle getSafeArguments() {
        return getArguments() != null ? getArguments() : new Bundle();
    }

    /**
     * The event is recorded before the connectivity check, so a share tap is counted even when
     * offline and nothing is shared.
     */
    @OnClick(R.id.share_cta_text_view)
    void onShare() {
        if (!getTrackEventName().isEmpty())
            FrameApplication.trackSimpleStatisticEvent(getTrackEventName(), "share");
        if (ConnectivityProvider.isNetworkInaccessible()) {
            ToastAlertBox.longDurationToast(getString(R.string.no_internet_warning));
            return;
        }
        // getAutoInstance can return null; the tap then does nothing further.
        final Branch branch = Branch.getAutoInstance(getContext());
        if (branch != null) {
            final BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                    .setCanonicalIdentifier("shareScreen/1")
                    .setTitle("Check out Frame!");

            // Math.random() as a tag gives each generated link a different tag value.
            final LinkProperties linkProperties = new LinkProperties()
                    .setFeature("sharing")
                    .addTag(Math.random() + "");

            // Generate a short Branch link, then show the Branch share sheet for it
            branchUniversalObject.generateShortUrl(getContext(), linkProperties,
                    new Branch.BranchLinkCreateListener() {
                        @Override
                        public void onLinkCreate(final String url, BranchError error) {
                            // On a link error the callback does nothing, so the user gets no share
                            // sheet and no message.
                            if (error == null) {
                                Log.i(TAG, "Got branch link to share: " + url);
                                final ShareSheetStyle shareSheetStyle = new ShareSheetStyle(getContext(), "Check out Frame!", "Check out Frame!");

                                if (branchUniversalObject != null) {
                                    // The link arrives asynchronously; if the fragment is detached
                                    // by then, getActivity is null and the sheet is skipped.
                                    final FragmentActivity fragmentActivity = getActivity();
                                    if(fragmentActivity != null) {
                                        branchUniversalObject.showShareSheet(fragmentActivity, linkProperties, shareSheetStyle, null);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Closes the dialog; onDismiss then notifies the delegate.
     */
    @OnClick(R.id.done_cta_text_view)
    void onDone() {
        if (!getTrackEventName().isEmpty())
            FrameApplication.trackSimpleStatisticEvent(getTrackEventName(), "next");
        this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_sent_success_dialog_fragment, container);
        ButterKnife.bind(this, view);

        // requestFeature must run before the window content is set, or Android throws.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_shape_white_rounder);
        // Outside taps no longer close the dialog; Done or back still do, and both end in
        // onDismiss.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The delegate is told before the base class finishes the dismissal; with no delegate set,
        // closing is silent.
        if (this.delegate != null)
            this.delegate.onDismiss();
        super.onDismiss(dialog);
    }

    public CardSentSuccessDialogFragmentDelegate getDelegate() {
        return delegate;
    }

    /**
     * Returns this so it can be chained onto newInstance before showing.
     */
    public CardSentSuccessDialogFragment setDelegate(CardSentSuccessDialogFragmentDelegate delegate) {
        this.delegate = delegate;
        return this;
    }
}
