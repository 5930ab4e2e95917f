/*
 * Binds LegalFragment's mLegalContainer to the legal_container view and fails through
 * findRequiredViewAsType if that view is missing or is not a FrameLayout. unbind clears the field,
 * and calling it a second time throws IllegalStateException.
 */
package nortadex.com.frame.legal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class LegalFragment_ViewBinding implements Unbinder {
    private LegalFragment target;

    @UiThread
    public LegalFragment_ViewBinding(LegalFragment target, View source) {
        this.target = target;
        target.mLegalContainer = Utils.findRequiredViewAsType(source, R.id.legal_container, "field 'mLegalContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        LegalFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes any later unbind call fail.
        this.target = null;

        target.mLegalContainer = null;
    }
}
