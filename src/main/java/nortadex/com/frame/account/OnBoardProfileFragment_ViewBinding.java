/*
 * Wires the onboarding profile layout into OnBoardProfileFragment. The constructor looks up every
 * bound view by id, failing if a required one is missing or of the wrong type, and attaches a
 * debounced click handler to the info text; unbind undoes all of it. It must be built after the
 * view is inflated, and unbind may run only once.
 */
package nortadex.com.frame.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class OnBoardProfileFragment_ViewBinding implements Unbinder {
  private OnBoardProfileFragment target;

  /**
   * Held apart from the target's field so unbind can remove the click listener after the target's
   * references are cleared.
   */
  private View pleaseEnterInfoView;

  public OnBoardProfileFragment_ViewBinding(final OnBoardProfileFragment target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredView(source, R.id.onboard_profile_container, "field 'mContainer'");
    // One view backs both the field and the click method, so a single lookup with a combined
    // description serves the error message.
    view = Utils.findRequiredView(source, R.id.please_enter_info, "field 'pleaseEnterTextView' and method 'whyWeAskForThisInfoClicked'");
    target.pleaseEnterTextView = Utils.castView(view, R.id.please_enter_info, "field 'pleaseEnterTextView'", TextView.class);
    pleaseEnterInfoView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps opens the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.whyWeAskForThisInfoClicked();
      }
    });
    target.firstNameView = Utils.findRequiredViewAsType(source, R.id.name_address_first_name, "field 'firstNameView'", EditText.class);
    target.lastNameView = Utils.findRequiredViewAsType(source, R.id.name_address_last_name, "field 'lastNameView'", EditText.class);
    target.zipCodeView = Utils.findRequiredViewAsType(source, R.id.name_address_zip, "field 'zipCodeView'", EditText.class);
    target.promoCodeView = Utils.findRequiredViewAsType(source, R.id.promo_code_text, "field 'promoCodeView'", EditText.class);
    target.tosCheckbox = Utils.findRequiredViewAsType(source, R.id.tos_checkbox, "field 'tosCheckbox'", CheckBox.class);
    target.tosCheckboxText = Utils.findRequiredViewAsType(source, R.id.tos_checkbox_text, "field 'tosCheckboxText'", TextView.class);
    // Because each view is required and a missing one throws, every list holds exactly its
    // declared views in declared order, which allFieldsChangesObservable relies on.
    target.addressRelatedViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.name_address_zip, "field 'addressRelatedViews'", EditText.class));
    target.requiredFields = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.name_address_first_name, "field 'requiredFields'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.name_address_last_name, "field 'requiredFields'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.name_address_zip, "field 'requiredFields'", EditText.class));
  }

  @Override
  public void unbind() {
    OnBoardProfileFragment target = this.target;
    // A second unbind throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.pleaseEnterTextView = null;
    target.firstNameView = null;
    target.lastNameView = null;
    target.zipCodeView = null;
    target.promoCodeView = null;
    target.tosCheckbox = null;
    target.tosCheckboxText = null;
    target.addressRelatedViews = null;
    target.requiredFields = null;

    pleaseEnterInfoView.setOnClickListener(null);
    pleaseEnterInfoView = null;
  }
}
