/*
 * Finds the header holder's title TextView by id in the inflated header view and assigns it, and
 * unbind nulls that field again; a binding can be unbound only once.
 */
package nortadex.com.frame.contacts.view.select;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class RecipientListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private RecipientListAdapter.HeaderViewHolder target;

  @UiThread
  public RecipientListAdapter$HeaderViewHolder_ViewBinding(RecipientListAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RecipientListAdapter.HeaderViewHolder target = this.target;
    // The first unbind nulls the target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
