/*
 * Connects the five view fields of a SentPhotosListAdapter.ViewHolder to views found by id in the
 * row layout, and clears them again on unbind. Each lookup uses ButterKnife's
 * findRequiredViewAsType, which throws, naming the field, when the view is missing or is not of
 * the given type. The target is kept only until unbind, so the bindings can be cleared only once.
 */
package nortadex.com.frame.card.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class SentPhotosListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null by unbind so a second call can be detected.
   */
  private SentPhotosListAdapter.ViewHolder target;

  @UiThread
  public SentPhotosListAdapter$ViewHolder_ViewBinding(SentPhotosListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mHistoryCover = Utils.findRequiredViewAsType(source, R.id.history_item_cover, "field 'mHistoryCover'", ImageView.class);
    target.mHistorySender = Utils.findRequiredViewAsType(source, R.id.history_item_recipient, "field 'mHistorySender'", TextView.class);
    target.mHistoryDate = Utils.findRequiredViewAsType(source, R.id.history_sent_date, "field 'mHistoryDate'", TextView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.sent_photos_unable_download, "field 'mErrorText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.history_item_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SentPhotosListAdapter.ViewHolder target = this.target;
    // A second unbind throws IllegalStateException instead of clearing fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHistoryCover = null;
    target.mHistorySender = null;
    target.mHistoryDate = null;
    target.mErrorText = null;
    target.mProgressBar = null;
  }
}
