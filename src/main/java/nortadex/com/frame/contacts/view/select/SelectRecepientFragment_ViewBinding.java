/*
 * Binds SelectRecepientFragment's views from its layout root: the search view, the recycler view
 * and the no-data text as typed fields, plus a click listener that calls newContactClicked. unbind
 * clears the fields, detaches the listener and drops both references.
 */
package nortadex.com.frame.contacts.view.select;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

/**
 * Binds the fragment's three view fields and the new contact click from a layout root. unbind()
 * clears them again.
 */
public class SelectRecepientFragment_ViewBinding implements Unbinder {
  private SelectRecepientFragment target;

  /**
   * Held only so unbind can remove the click listener it set.
   */
  private View newContactView;

  public SelectRecepientFragment_ViewBinding(final SelectRecepientFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the ID is missing or the view has another type.
    target.recipientSearchView = Utils.findRequiredViewAsType(source, R.id.select_recepient_search_view, "field 'recipientSearchView'", SearchView.class);
    target.recipientsListView = Utils.findRequiredViewAsType(source, R.id.select_recepient_recycler_view, "field 'recipientsListView'", RecyclerView.class);
    target.noContactsAvailableView = Utils.findRequiredViewAsType(source, R.id.select_recepient_no_data_available, "field 'noContactsAvailableView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_recepient_new_contact, "method 'newContactClicked'");
    newContactView = view;
    // DebouncingOnClickListener drops quick repeated taps, so a double tap does not open the new
    // contact screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.newContactClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectRecepientFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recipientSearchView = null;
    target.recipientsListView = null;
    target.noContactsAvailableView = null;

    // Removing the listener releases its hold on the fragment through the captured target.
    newContactView.setOnClickListener(null);
    newContactView = null;
  }
}
