/*
 * Shows a modal dialog with a share action and a done action, which are bound to views in
 * onCreateView. Share records an analytics event and warns by toast when offline. Otherwise it
 * asks the Branch SDK for a short link and opens its share sheet when the link arrives
 * asynchronously. Done records an event, tells the optional delegate and dismisses the dialog.
 */
package nortadex.com.frame.summary;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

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

public class CardSentSuccessDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = CardSentSuccessDialogFragment.class.getCanonicalName();
    /**
     * Optional listener told when Done is tapped. It may be null.
     */
    private CardSentSuccessDialogFragmentDelegate delegate;

    @OnClick(R.id.share_cta_text_view)
    void onShare() {
        FrameApplication.trackSimpleStatisticEvent("Success modal", "share");

        // Branch link share
        if (ConnectivityProvider.isNetworkInaccessible()) {
            ToastAlertBox.longDurationToast(getString(R.string.no_internet_warning));
        } else if (Branch.getAutoInstance(getContext()) != null) {

            final BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                    .setCanonicalIdentifier("shareScreen/1")
                    .setTitle("Check out Frame!");

            final LinkProperties linkProperties = new LinkProperties()
                    .setFeature("sharing")
                    .addTag(Math.random() + "");

            // Link creation completes later in a callback. By then the fragment may be detached,
            // which is why the activity is checked for null before showing the sheet.
            branchUniversalObject.generateShortUrl(getContext(), linkProperties, new Branch.BranchLinkCreateListener() {
                @Override
                public void onLinkCreate(String url, BranchError error) {
                    // On an error nothing is shown to the user.
                    if (error == null) {
                        Log.i(TAG, "Got branch link to share: " + url);

                        ShareSheetStyle shareSheetStyle = new ShareSheetStyle(getContext(), "Check out Frame!", "Check out Frame!");

                        if (branchUniversalObject != null) {
                            FragmentActivity activity = CardSentSuccessDialogFragment.this.getActivity();
                            if (activity != null) {
                                branchUniversalObject.showShareSheet(activity, linkProperties, shareSheetStyle, null);
                            }
                        }
                    }
                }
            });
        }
    }

    @OnClick(R.id.done_cta_text_view)
    void onDone() {
        FrameApplication.trackSimpleStatisticEvent("Success modal", "next");

        // The delegate is told before the dialog closes.
        if (delegate != null) {
            delegate.onDismiss();
        }
        this.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.card_sent_success_dialog_fragment, container);
        ButterKnife.bind(this, v);
        // Window features must be requested before content is set on the window, so the title is
        // removed here during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_shape_white_rounder);
        // Taps outside the dialog do not close it.
        getDialog().setCanceledOnTouchOutside(false);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public CardSentSuccessDialogFragmentDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CardSentSuccessDialogFragmentDelegate delegate) {
        this.delegate = delegate;
    }
}
