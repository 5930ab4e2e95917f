/*
 * Wires InterstitialFragment to its layout. The constructor finds the image and close views in the
 * inflated source, stores the image in the fragment's field and attaches click listeners that call
 * handleClickOnCover and closePage. unbind reverses all of this and works only once: a second call
 * throws IllegalStateException because target is already null.
 */
package nortadex.com.frame.interstitial;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public final class InterstitialFragment_ViewBinding implements Unbinder {
    private InterstitialFragment target;

    /**
     * These views are kept only so that unbind can detach their listeners.
     */
    private View interstitialImageView;
    private View closePageView;

    @UiThread
    public InterstitialFragment_ViewBinding(final InterstitialFragment target, final View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.interstitial_image, "field 'interstitialImage' and method 'handleClickOnCover'");
        target.interstitialImage = Utils.castView(view, R.id.interstitial_image, "field 'interstitialImage'", ImageView.class);
        interstitialImageView = view;
        // The debouncing listener ignores rapid repeat taps, so one tap starts one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleClickOnCover();
            }
        });

        view = Utils.findRequiredView(source, R.id.close_page, "method 'closePage'");
        closePageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closePage();
            }
        });
    }

    @Override
    public void unbind() {
        final InterstitialFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.interstitialImage = null;

        interstitialImageView.setOnClickListener(null);
        interstitialImageView = null;

        closePageView.setOnClickListener(null);
        closePageView = null;
    }
}
