/*
 * Finds the four views of a contact row (address, name, selection checkbox, unit label) by id in
 * the inflated row and assigns them to the item holder's fields. unbind nulls all four and the
 * target, so the holder keeps no view references, and calling unbind again throws.
 */
package nortadex.com.frame.contacts.view.select;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class RecipientListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RecipientListAdapter.ItemViewHolder target;

  @UiThread
  public RecipientListAdapter$ItemViewHolder_ViewBinding(RecipientListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails if the id is absent from the row layout or the view has another
    // type, so fragment_recepient_item must keep all four ids with these widget types.
    target.mRecepientAddress = Utils.findRequiredViewAsType(source, R.id.item_recepient_address, "field 'mRecepientAddress'", TextView.class);
    target.mRecepientName = Utils.findRequiredViewAsType(source, R.id.item_recepient_name, "field 'mRecepientName'", TextView.class);
    target.mRecipientCheckbox = Utils.findRequiredViewAsType(source, R.id.recipient_checkbox, "field 'mRecipientCheckbox'", CheckBox.class);
    target.mRecipientUnitLabel = Utils.findRequiredViewAsType(source, R.id.item_recipient_unit_label, "field 'mRecipientUnitLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    RecipientListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecepientAddress = null;
    target.mRecepientName = null;
    target.mRecipientCheckbox = null;
    target.mRecipientUnitLabel = null;
  }
}
