/*
 * Shows one URL in a WebView with JavaScript turned on. newInstance puts the URL into the argument
 * bundle under a key built from the class name. parseArguments reads it back into urlToLoad, and
 * initUI loads it once the view has been bound.
 */
package nortadex.com.frame.offer;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nortadex.com.frame.R;
import nortadex.com.frame.fragment.BaseFragment;

public class WebViewFragment extends BaseFragment {

    public static final String TAG = WebViewFragment.class.getCanonicalName();
    /**
     * Prefixing the key with TAG keeps it distinct from keys used by other fragments.
     */
    private static final String URL_TO_LOAD_KEY = TAG + ".URL_TO_LOAD_KEY";

    private Uri urlToLoad;

    @BindView(R.id.web_view)
    WebView webDetailView;

    public static WebViewFragment newInstance(Uri url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(URL_TO_LOAD_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(final Bundle bundle) {
        // The URL stays null if the bundle has no entry under this key.
        urlToLoad = bundle.getParcelable(URL_TO_LOAD_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_offer_online_detail, container, false);
        ButterKnife.bind(this, view);
        initUI();
        return view;
    }

    private void initUI() {
        webDetailView.getSettings().setJavaScriptEnabled(true);
        // Needs urlToLoad to be set before the view is created. A null value would fail on
        // toString.
        webDetailView.loadUrl(urlToLoad.toString());
    }
}
