/*
 * Shows the bundled privacy policy HTML from the app assets in a WebView that is set up whenever
 * the fragment's view is created.
 */
package nortadex.com.frame.legal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import nortadex.com.frame.R;
import nortadex.com.frame.fragment.BaseFragment;

public class LegalPrivacyFragment extends BaseFragment {

    private WebView bodyView;
    private final String VIEW_URL = "file:///android_asset/Frameshot.Privacy.Policy.6-21-17.links.removed.html";

    public LegalPrivacyFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal_privacy, container, false);

        View containerView = view.findViewById(R.id.legal_privacy_container);
        // bodyView is found inside the container view, and setupWebView depends on this assignment
        // having happened first.
        this.bodyView = containerView.findViewById(R.id.legal_privacy_view);

        setupWebView();

        return view;
    }

    public void setupWebView() {
        // An initial scale of 1, together with overview mode and a wide viewport, opens the page
        // zoomed out to fit the screen width. Built-in zoom lets the reader enlarge it.
        bodyView.setInitialScale(1);
        bodyView.getSettings().setLoadWithOverviewMode(true);
        bodyView.getSettings().setUseWideViewPort(true);
        bodyView.getSettings().setBuiltInZoomControls(true);

        // The asset is loaded from the local file URL each time the view is created.
        bodyView.loadUrl(VIEW_URL);
    }
}
