/*
 * Provides a reusable address entry form. The constructors inflate address_input_layout into this
 * FrameLayout and bind its five EditText fields and remove button. They then set up the zip text
 * watcher, a state picker dialog and Enter-to-hide-keyboard on the zip field. Callers fill the
 * form from an Address with setAddress, check it with isValid or isBlank, and read back a new
 * Address with getAddressEntityForView, which carries over the id from the last setAddress. The
 * remove button only notifies the registered RemoveButtonCallback and does nothing else itself.
 */
package nortadex.com.frame.contacts.view.add;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import nortadex.com.frame.R;
import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.ZipTextWatcher;

import org.apache.commons.lang3.StringUtils;

public class AddressInputLayout extends FrameLayout {

    @BindView(R.id.add_contact_street)
    EditText mContactStreet;

    @BindView(R.id.add_contact_apt_unit)
    EditText mContactApt;

    @BindView(R.id.add_contact_city)
    EditText mContactCity;

    @BindView(R.id.add_contact_zip_code)
    EditText mContactZip;

    @BindView(R.id.add_contact_state)
    EditText mContactState;

    /**
     * Stays null for a new address; setAddress copies a loaded address's id here so the rebuilt
     * entity keeps it.
     */
    private Integer addressId = null;

    private @Nullable RemoveButtonCallback removeButtonCallback;

    @OnClick(R.id.remove_address)
    void removeAddress() {
        // With no callback set, taps on the remove button do nothing.
        if(removeButtonCallback != null)
            removeButtonCallback.onRemoveButtonClick();
    }

    public AddressInputLayout(@NonNull Context context) {
        this(context, null);
    }

    public AddressInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before bind, because bind looks the fields up among the children
        // just attached to this layout.
        LayoutInflater.from(context).inflate(R.layout.address_input_layout, this);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        mContactZip.addTextChangedListener(new ZipTextWatcher(mContactZip));
        mContactState.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The picker opens when the state field gains focus, not on click. Focus then
                // moves to zip, so focusing the state field again reopens the picker.
                if (hasFocus) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
                    dialogBuilder.setTitle("Select your state")
                            .setItems(R.array.usa_states, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // which is the index into the same usa_states array that
                                    // filled the dialog list, so this lookup yields the tapped
                                    // entry.
                                    String[] items = getResources().getStringArray(R.array.usa_states);
                                    mContactState.setText(items[which]);
                                }
                            });
                    AlertDialog alert = dialogBuilder.create();
                    alert.show();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Moving focus away right after showing the dialog lets the next focus on the
                    // state field fire this listener again; the keyboard is offered for the zip
                    // field instead.
                    mContactZip.requestFocus();
                    imm.showSoftInput(mContactZip, 0);
                }
            }
        });

        mContactZip.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed, hiding the keyboard and returning true
                // to stop default Enter handling; every other event returns false and is handled
                // normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
    }

    public void setRemoveButtonCallback(@Nullable RemoveButtonCallback removeButtonCallback) {
        this.removeButtonCallback = removeButtonCallback;
    }

    public void setAddress(@Nullable Address address) {
        // A null address leaves the fields and addressId unchanged.
        if (address == null) {
            return;
        }

        this.addressId = address.getId();
        // defaultString turns a null part into an empty string, so a missing value clears the
        // field instead of failing.
        mContactStreet.setText(StringUtils.defaultString(address.getAddress1()));
        mContactApt.setText(StringUtils.defaultString(address.getAddress2()));
        mContactCity.setText(StringUtils.defaultString(address.getCity()));
        mContactZip.setText(StringUtils.defaultString(address.getZip()));
        mContactState.setText(StringUtils.defaultString(address.getState()));
    }

    public boolean isValid() {
        // && stops at the first failing check, so later fields are not checked once one fails. The
        // apartment field is never checked, which makes it optional.
        return AppUtils.checkEditTextEmpty(getContext(), mContactStreet)
                && AppUtils.checkEditTextEmpty(getContext(), mContactCity)
                && ZipTextWatcher.validateZipCode(getContext(), mContactZip)
                && AppUtils.checkEditTextEmpty(getContext(), mContactState);
    }

    public boolean isBlank() {
        // The apartment field is ignored, so a form with only an apartment value counts as blank;
        // whitespace-only text counts as empty.
        return (mContactStreet.getText().toString().trim().isEmpty() &&
                mContactCity.getText().toString().trim().isEmpty() &&
                mContactZip.getText().toString().trim().isEmpty() &&
                mContactState.getText().toString().trim().isEmpty());
    }

    public Address getAddressEntityForView() {
        Address address = new Address();

        // Text is taken as typed, without trimming, and country is always set to USA.
        address.setId(this.addressId);
        address.setAddress1(mContactStreet.getText().toString());
        address.setAddress2(mContactApt.getText().toString());
        address.setCity(mContactCity.getText().toString());
        address.setCountry("USA");
        address.setZip(mContactZip.getText().toString());
        address.setState(mContactState.getText().toString());

        return address;
    }

    /**
     * Implemented by the owner of this layout to learn that the remove button was tapped.
     */
    public interface RemoveButtonCallback {
        void onRemoveButtonClick();
    }
}
