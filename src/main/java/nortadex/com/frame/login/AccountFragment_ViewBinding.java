/*
 * Connects AccountFragment to its inflated layout. The constructor finds each view by id, stores
 * it in the fragment's field and attaches click listeners that call the fragment's handler
 * methods. Views with a listener are also kept in this object's own fields, so unbind can detach
 * them. findRequiredView throws an error naming the field or method when the layout lacks an id.
 * unbind reverses the binding and throws if it is called a second time.
 */
package nortadex.com.frame.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import nortadex.com.frame.R;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is set to null by unbind and is checked there to detect a second
   * call.
   */
  private AccountFragment target;

  /**
   * The five clickable views are held here so unbind can remove their listeners.
   */
  private View promoSubmitView;
  private View saveProfileView;
  private View logoutView;
  private View updateContactView;
  private View changePasswordView;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    // Reused for each view that needs a click listener.
    View view;
    target.mUserMail = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'mUserMail'", EditText.class);
    target.mUserFirstName = Utils.findRequiredViewAsType(source, R.id.name_address_first_name, "field 'mUserFirstName'", EditText.class);
    target.mUserLastName = Utils.findRequiredViewAsType(source, R.id.name_address_last_name, "field 'mUserLastName'", EditText.class);
    target.mUserStreet = Utils.findRequiredViewAsType(source, R.id.name_address_street_address, "field 'mUserStreet'", EditText.class);
    target.mUserApt = Utils.findRequiredViewAsType(source, R.id.name_address_apartments_unit, "field 'mUserApt'", EditText.class);
    target.mUserCity = Utils.findRequiredViewAsType(source, R.id.name_address_city, "field 'mUserCity'", EditText.class);
    target.mUserState = Utils.findRequiredViewAsType(source, R.id.name_address_state, "field 'mUserState'", EditText.class);
    target.mUserZip = Utils.findRequiredViewAsType(source, R.id.name_address_zip, "field 'mUserZip'", EditText.class);
    target.mUserPromo = Utils.findRequiredViewAsType(source, R.id.account_promo_code_text, "field 'mUserPromo'", EditText.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.login_app_version, "field 'mAppVersion'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast for the field, and
    // given its listener.
    view = Utils.findRequiredView(source, R.id.account_promo_code_submit, "field 'mSubmitPromoButton' and method 'submitPromoCodeButtonAction'");
    target.mSubmitPromoButton = Utils.castView(view, R.id.account_promo_code_submit, "field 'mSubmitPromoButton'", TextView.class);
    promoSubmitView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitPromoCodeButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_save_profile, "field 'mAccountSaveProfileButton' and method 'saveProfileButtonAction'");
    target.mAccountSaveProfileButton = Utils.castView(view, R.id.account_save_profile, "field 'mAccountSaveProfileButton'", TextView.class);
    saveProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfileButtonAction();
      }
    });
    // The progress bars and containers are bound without listeners.
    target.mLoginProgress = Utils.findRequiredViewAsType(source, R.id.login_activity_progress_bar, "field 'mLoginProgress'", ProgressBar.class);
    target.mLoginContainer = Utils.findRequiredView(source, R.id.account_container, "field 'mLoginContainer'");
    target.mFormContainer = Utils.findRequiredView(source, R.id.account_form_container, "field 'mFormContainer'");
    target.mUpdateContactProgress = Utils.findRequiredViewAsType(source, R.id.account_update_contact_progress, "field 'mUpdateContactProgress'", ProgressBar.class);
    // Logout, update and change-password buttons have no field in the fragment and are found only
    // to attach listeners.
    view = Utils.findRequiredView(source, R.id.account_fragment_logout_button, "method 'logoutButtonAction'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_fragment_update_button, "method 'updateContactButtonAction'");
    updateContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateContactButtonAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_fragment_change_password_button, "method 'changePasswordButtonAction'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordButtonAction();
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // A second unbind fails here rather than on the null fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the fragment is released even if a later step throws.
    this.target = null;

    // Nulling the fragment's fields keeps it from holding views after its view has been torn down.
    target.mUserMail = null;
    target.mUserFirstName = null;
    target.mUserLastName = null;
    target.mUserStreet = null;
    target.mUserApt = null;
    target.mUserCity = null;
    target.mUserState = null;
    target.mUserZip = null;
    target.mUserPromo = null;
    target.mAppVersion = null;
    target.mSubmitPromoButton = null;
    target.mAccountSaveProfileButton = null;
    target.mLoginProgress = null;
    target.mLoginContainer = null;
    target.mFormContainer = null;
    target.mUpdateContactProgress = null;

    // Removing each listener drops the views' references to the fragment, which the listeners hold
    // through target.
    promoSubmitView.setOnClickListener(null);
    promoSubmitView = null;
    saveProfileView.setOnClickListener(null);
    saveProfileView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    updateContactView.setOnClickListener(null);
    updateContactView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
  }
}
