/*
 * Wires AddEditContactActivity's views and click handlers from a source view. The one-argument
 * constructor uses the activity's window decor view as that source. The two-argument constructor
 * looks up each required view by id, casts it into the activity's fields, and attaches debounced
 * click listeners that call the activity's action methods. The three clicked views are kept in
 * fields so unbind can detach their listeners later. unbind nulls the activity's fields and
 * listeners, and a second call throws.
 */
package nortadex.com.frame.contacts.view.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class AddEditContactActivity_ViewBinding implements Unbinder {
  private AddEditContactActivity target;

  private View view7f090053;

  private View view7f0901ef;

  private View view7f09022b;

  @UiThread
  public AddEditContactActivity_ViewBinding(AddEditContactActivity target) {
    // Binding against the decor view needs the activity's content view set first; otherwise the
    // required lookups below find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddEditContactActivity_ViewBinding(final AddEditContactActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is of the wrong type, and the
    // quoted string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.add_contact_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mContactFirstName = Utils.findRequiredViewAsType(source, R.id.add_contact_first_name, "field 'mContactFirstName'", EditText.class);
    target.mContactLastName = Utils.findRequiredViewAsType(source, R.id.add_contact_last_name, "field 'mContactLastName'", EditText.class);
    target.mContactEmail = Utils.findRequiredViewAsType(source, R.id.add_contact_email, "field 'mContactEmail'", EditText.class);
    target.mContactPhone = Utils.findRequiredViewAsType(source, R.id.add_contact_phone, "field 'mContactPhone'", EditText.class);
    target.mAddAddressContainer = Utils.findRequiredViewAsType(source, R.id.add_contact_address_container, "field 'mAddAddressContainer'", LinearLayout.class);
    // The address image is both a field and a click target. It is found once as a plain View, cast
    // for the field, then reused for the listener.
    view = Utils.findRequiredView(source, R.id.add_contact_add_address_image, "field 'mAddAddressImage' and method 'addAddressAction'");
    target.mAddAddressImage = Utils.castView(view, R.id.add_contact_add_address_image, "field 'mAddAddressImage'", ImageView.class);
    view7f090053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAddressAction();
      }
    });
    target.mAddAddressEditText = Utils.findRequiredViewAsType(source, R.id.add_contact_add_address_edit_text, "field 'mAddAddressEditText'", EditText.class);
    // The next button and the address request view are only click targets, so no activity field
    // holds them. The view7f0901ef and view7f09022b fields keep them only for unbind.
    view = Utils.findRequiredView(source, R.id.next_button, "method 'nextButtonTapped'");
    view7f0901ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.request_contact_address, "method 'requestAddressClicked'");
    view7f09022b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestAddressClicked();
      }
    });
    // Both views are looked up again, so the list holds the same EditText objects as
    // mContactFirstName and mContactLastName, in that order; listFilteringNull drops null entries.
    target.mCheckedViewList = Utils.listFilteringNull(Utils.<EditText>findRequiredViewAsType(source, R.id.add_contact_first_name, "field 'mCheckedViewList'", EditText.class), Utils.<EditText>findRequiredViewAsType(source, R.id.add_contact_last_name, "field 'mCheckedViewList'", EditText.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AddEditContactActivity target = this.target;
    // Once unbound the target is null, so a second unbind throws here rather than touching already
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mContactFirstName = null;
    target.mContactLastName = null;
    target.mContactEmail = null;
    target.mContactPhone = null;
    target.mAddAddressContainer = null;
    target.mAddAddressImage = null;
    target.mAddAddressEditText = null;
    target.mCheckedViewList = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the activity.
    view7f090053.setOnClickListener(null);
    view7f090053 = null;
    view7f0901ef.setOnClickListener(null);
    view7f0901ef = null;
    view7f09022b.setOnClickListener(null);
    view7f09022b = null;
  }
}
