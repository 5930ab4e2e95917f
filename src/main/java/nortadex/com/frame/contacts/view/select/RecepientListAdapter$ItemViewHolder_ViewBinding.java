/*
 * Connects a contact row holder to its layout. The constructor finds the required address and name
 * text views by id and assigns them to the holder, and unbind releases both.
 */
package nortadex.com.frame.contacts.view.select;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class RecepientListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RecepientListAdapter.ItemViewHolder target;

  @UiThread
  public RecepientListAdapter$ItemViewHolder_ViewBinding(RecepientListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row layout lacks the id or the view is not a TextView,
    // so a layout change that drops either id fails at bind time.
    target.mRecepientAddress = Utils.findRequiredViewAsType(source, R.id.item_recepient_address, "field 'mRecepientAddress'", TextView.class);
    target.mRecepientName = Utils.findRequiredViewAsType(source, R.id.item_recepient_name, "field 'mRecepientName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecepientListAdapter.ItemViewHolder target = this.target;
    // Guards against a repeated unbind, since the target is cleared right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecepientAddress = null;
    target.mRecepientName = null;
  }
}
