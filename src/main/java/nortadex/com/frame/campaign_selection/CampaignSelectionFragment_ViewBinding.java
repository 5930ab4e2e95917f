package nortadex.com.frame.campaign_selection;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

/**
 * Binds listView as a required ListView; a missing or mistyped view throws at bind time.
 * unbind may be called once; a second call throws.
 */
public class CampaignSelectionFragment_ViewBinding implements Unbinder {
  private CampaignSelectionFragment target;

  @UiThread
  public CampaignSelectionFragment_ViewBinding(CampaignSelectionFragment target, View source) {
    this.target = target;
    target.listView = Utils.findRequiredViewAsType(source, R.id.campaign_selection_list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    CampaignSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
