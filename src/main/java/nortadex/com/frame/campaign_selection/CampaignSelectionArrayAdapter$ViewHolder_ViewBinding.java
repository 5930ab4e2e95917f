/*
 * Fills a CampaignSelectionArrayAdapter.ViewHolder with the five widgets of one campaign list row
 * and later clears them again. The constructor looks up each view in the row by its resource id
 * and writes it straight into the holder's package-visible fields. unbind nulls those same fields
 * and works once per binding.
 */
package nortadex.com.frame.campaign_selection;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class CampaignSelectionArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CampaignSelectionArrayAdapter.ViewHolder target;

    @UiThread
    public CampaignSelectionArrayAdapter$ViewHolder_ViewBinding(CampaignSelectionArrayAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from the source view or the view
        // has another class, and the quoted field name goes into that error message.
        target.campaignImageView = Utils.findRequiredViewAsType(source, R.id.campaignSelectionItemImageView, "field 'campaignImageView'", ImageView.class);
        target.nameTV = Utils.findRequiredViewAsType(source, R.id.campaignSelectionItemNameTextView, "field 'nameTV'", TextView.class);
        target.nameSubtitleTV = Utils.findRequiredViewAsType(source, R.id.campaignSelectionItemNameSubtitleTextView, "field 'nameSubtitleTV'", TextView.class);
        target.ctaButton = Utils.findRequiredViewAsType(source, R.id.campaignSelectionItemCTAButton, "field 'ctaButton'", Button.class);
        target.descriptionTV = Utils.findRequiredViewAsType(source, R.id.campaignSelectionDescriptionTextView, "field 'descriptionTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CampaignSelectionArrayAdapter.ViewHolder target = this.target;
        // The target field also records whether the binding is still live, so a second unbind
        // finds it null and throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.campaignImageView = null;
        target.nameTV = null;
        target.nameSubtitleTV = null;
        target.ctaButton = null;
        target.descriptionTV = null;
    }
}
