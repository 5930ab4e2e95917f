/*
 * Connects CampaignJoinFragment's annotated fields and click handler to the views of an inflated
 * layout and later releases them. The constructor looks up each view by id and fails with the
 * given description if a required view is missing or has the wrong type; unbind reverses every
 * assignment. A binding can be unbound only once.
 */
package nortadex.com.frame.campaign_join;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class CampaignJoinFragment_ViewBinding implements Unbinder {
  private CampaignJoinFragment target;

  private View pleaseEnterView;

  public CampaignJoinFragment_ViewBinding(final CampaignJoinFragment target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredView(source, R.id.onboard_profile_container, "field 'mContainer'");
    View view;
    // One lookup feeds both the field and the local view, which gets a debounced click listener
    // calling whyWeAskForThisInfoClicked; pleaseEnterView is kept so unbind can remove that
    // listener.
    target.pleaseEnterTextView = Utils.castView(view = Utils.findRequiredView(source, R.id.please_enter_info, "field 'pleaseEnterTextView' and method 'whyWeAskForThisInfoClicked'"), R.id.please_enter_info, "field 'pleaseEnterTextView'", TextView.class);
    pleaseEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.whyWeAskForThisInfoClicked();
      }
    });
    target.inputValidationError = Utils.findRequiredViewAsType(source, R.id.input_validation_error, "field 'inputValidationError'", TextView.class);
    target.firstNameView = Utils.findRequiredViewAsType(source, R.id.name_address_first_name, "field 'firstNameView'", EditText.class);
    target.lastNameView = Utils.findRequiredViewAsType(source, R.id.name_address_last_name, "field 'lastNameView'", EditText.class);
    target.zipCodeView = Utils.findRequiredViewAsType(source, R.id.name_address_zip, "field 'zipCodeView'", EditText.class);
    target.accessCodeView = Utils.findRequiredViewAsType(source, R.id.access_code_text, "field 'accessCodeView'", EditText.class);
    target.tosCheckbox = Utils.findRequiredViewAsType(source, R.id.tos_checkbox, "field 'tosCheckbox'", CheckBox.class);
    target.tosCheckboxText = Utils.findRequiredViewAsType(source, R.id.tos_checkbox_text, "field 'tosCheckboxText'", TextView.class);
    target.campaignName = Utils.findRequiredViewAsType(source, R.id.campaign_name, "field 'campaignName'", TextView.class);
    // The zip view is found here, in requiredFields and as zipCodeView, each time the same
    // instance; listFilteringNull drops any null entries.
    target.addressRelatedViews = Utils.listFilteringNull(
        Utils.<EditText>findRequiredViewAsType(source, R.id.name_address_zip, "field 'addressRelatedViews'", EditText.class)
    );
    // This order, first name, last name, zip, is the order in which requiredFieldsAsTextChanges
    // combines the texts.
    target.requiredFields = Utils.listFilteringNull(
        Utils.<EditText>findRequiredViewAsType(source, R.id.name_address_first_name, "field 'requiredFields'", EditText.class),
        Utils.<EditText>findRequiredViewAsType(source, R.id.name_address_last_name, "field 'requiredFields'", EditText.class),
        Utils.<EditText>findRequiredViewAsType(source, R.id.name_address_zip, "field 'requiredFields'", EditText.class)
    );
  }

  @Override
  public void unbind() {
    CampaignJoinFragment target = this.target;
    // A second call fails fast here instead of clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.pleaseEnterTextView = null;
    target.inputValidationError = null;
    target.firstNameView = null;
    target.lastNameView = null;
    target.zipCodeView = null;
    target.accessCodeView = null;
    target.tosCheckbox = null;
    target.tosCheckboxText = null;
    target.campaignName = null;
    target.addressRelatedViews = null;
    target.requiredFields = null;

    // The listener is removed before the reference is dropped so the view no longer calls back
    // into the fragment.
    pleaseEnterView.setOnClickListener(null);
    pleaseEnterView = null;
  }
}
