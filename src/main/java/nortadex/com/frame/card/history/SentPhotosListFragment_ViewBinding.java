/*
 * Links the four view fields of SentPhotosListFragment to the views with matching ids in its
 * inflated layout and clears them again. The constructor must run after inflation, and unbind
 * stops the fields from keeping views after the view is destroyed.
 */
package nortadex.com.frame.card.history;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class SentPhotosListFragment_ViewBinding implements Unbinder {
  private SentPhotosListFragment target;

  @UiThread
  public SentPhotosListFragment_ViewBinding(SentPhotosListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.fragment_history_list, "field 'mHistoryList'", RecyclerView.class);
    target.mHistoryNoResult = Utils.findRequiredViewAsType(source, R.id.fragment_history_no_result, "field 'mHistoryNoResult'", TextView.class);
    target.mHistoryLoadingSpinner = Utils.findRequiredViewAsType(source, R.id.fragment_history_loading_spinner, "field 'mHistoryLoadingSpinner'", ProgressBar.class);
    target.mHistoryContainer = Utils.findRequiredViewAsType(source, R.id.history_container, "field 'mHistoryContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SentPhotosListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind call throws instead of clearing again.
    this.target = null;

    target.mHistoryList = null;
    target.mHistoryNoResult = null;
    target.mHistoryLoadingSpinner = null;
    target.mHistoryContainer = null;
  }
}
