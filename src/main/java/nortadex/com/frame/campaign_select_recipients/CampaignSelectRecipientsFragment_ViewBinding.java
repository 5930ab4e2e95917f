/*
 * Copies the fragment's four views from an inflated layout into its fields, and clears them again
 * on unbind. Each lookup is required and typed, failing if an id is missing or the view has the
 * wrong type.
 */
package nortadex.com.frame.campaign_select_recipients;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class CampaignSelectRecipientsFragment_ViewBinding implements Unbinder {
  private CampaignSelectRecipientsFragment target;

  /**
   * The source must be the fragment's inflated layout, holding all four ids.
   */
  public CampaignSelectRecipientsFragment_ViewBinding(CampaignSelectRecipientsFragment target,
      View source) {
    this.target = target;

    target.recipientSearchView = Utils.findRequiredViewAsType(source, R.id.campaign_select_recipient_search_view, "field 'recipientSearchView'", SearchView.class);
    target.recipientsListView = Utils.findRequiredViewAsType(source, R.id.campaign_select_recipients_recycler_view, "field 'recipientsListView'", RecyclerView.class);
    target.noSearchResultsContainerView = Utils.findRequiredView(source, R.id.campaign_no_search_results_holder, "field 'noSearchResultsContainerView'");
    target.noCampaignRecordsAvailableView = Utils.findRequiredViewAsType(source, R.id.campaign_no_data_available, "field 'noCampaignRecordsAvailableView'", TextView.class);
  }

  @Override
  public void unbind() {
    CampaignSelectRecipientsFragment target = this.target;
    // Unbinding is allowed once; a second call throws, because the target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.recipientSearchView = null;
    target.recipientsListView = null;
    target.noSearchResultsContainerView = null;
    target.noCampaignRecordsAvailableView = null;
  }
}
