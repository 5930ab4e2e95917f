/*
 * Binds AddressInputLayout's five EditText fields and the remove button's debounced click handler.
 * With only the target given, it looks views up inside the layout itself. unbind clears the fields
 * and the listener once and throws if called again.
 */
package nortadex.com.frame.contacts.view.add;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class AddressInputLayout_ViewBinding implements Unbinder {
  private AddressInputLayout target;

  private View view7f09022a;

  @UiThread
  public AddressInputLayout_ViewBinding(AddressInputLayout target) {
    // The layout is its own source, so lookups search the children inflated into it. Binding
    // before inflation would fail the required lookups.
    this(target, target);
  }

  @UiThread
  public AddressInputLayout_ViewBinding(final AddressInputLayout target, View source) {
    this.target = target;

    View view;
    target.mContactStreet = Utils.findRequiredViewAsType(source, R.id.add_contact_street, "field 'mContactStreet'", EditText.class);
    target.mContactApt = Utils.findRequiredViewAsType(source, R.id.add_contact_apt_unit, "field 'mContactApt'", EditText.class);
    target.mContactCity = Utils.findRequiredViewAsType(source, R.id.add_contact_city, "field 'mContactCity'", EditText.class);
    target.mContactZip = Utils.findRequiredViewAsType(source, R.id.add_contact_zip_code, "field 'mContactZip'", EditText.class);
    target.mContactState = Utils.findRequiredViewAsType(source, R.id.add_contact_state, "field 'mContactState'", EditText.class);
    // The remove button has no field in the layout. view7f09022a keeps it only so unbind can
    // detach the listener that calls removeAddress.
    view = Utils.findRequiredView(source, R.id.remove_address, "method 'removeAddress'");
    view7f09022a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressInputLayout target = this.target;
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactStreet = null;
    target.mContactApt = null;
    target.mContactCity = null;
    target.mContactZip = null;
    target.mContactState = null;

    view7f09022a.setOnClickListener(null);
    view7f09022a = null;
  }
}
