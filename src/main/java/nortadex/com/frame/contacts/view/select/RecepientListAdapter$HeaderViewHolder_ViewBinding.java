/*
 * Connects a header row holder to its layout. The constructor finds the required text view by id
 * and stores it in the holder, and unbind clears it again.
 */
package nortadex.com.frame.contacts.view.select;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class RecepientListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private RecepientListAdapter.HeaderViewHolder target;

  @UiThread
  public RecepientListAdapter$HeaderViewHolder_ViewBinding(RecepientListAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecepientListAdapter.HeaderViewHolder target = this.target;
    // The target is set to null just below, so a second unbind call fails here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
