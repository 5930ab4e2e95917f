/*
 * Collects a contact's name, email, phone and one or more addresses, then either passes the
 * contact on to card creation or asks the contact, through a shared link, to supply an address. On
 * Next (toolbar button or menu item), blank address rows are pruned and the form is validated. A
 * Contact built from the page is then stored as the CardCreator recipient, with an address picked
 * in a dialog when there are several. sendContactCard then creates or updates the contact on the
 * server, normalizes the chosen address, has the user confirm it, updates the contact and moves to
 * the message step. The request-address button creates a contact if needed, asks the server for an
 * address request and shares a Branch short link. mEditContactEntity is the state these paths
 * share: it seeds the form from the intent extras and is replaced by the server's copy after a
 * create, so later actions update that contact instead of creating another.
 */
package nortadex.com.frame.contacts.view.add;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;
import io.branch.referral.util.ShareSheetStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import nortadex.com.frame.FrameApplication;
import nortadex.com.frame.R;
import nortadex.com.frame.card.CardCreator;
import nortadex.com.frame.contacts.ContactHelper;
import nortadex.com.frame.credits.CreditCounter;
import nortadex.com.frame.model.ApiFacade;
import nortadex.com.frame.model.functional.reactive.SimpleSubscriber;
import nortadex.com.frame.model.rest.IRestApi;
import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.ContactCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contacts;
import nortadex.com.frame.model.rest.aws.entity.NormalizedAddress;
import nortadex.com.frame.model.rest.response.AddressRequestResponse;
import nortadex.com.frame.navigation.AppNavigator;
import nortadex.com.frame.navigation.FrameRoute;
import nortadex.com.frame.util.AppUtils;
import nortadex.com.frame.util.ErrorUtils;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddEditContactActivity extends AppCompatActivity {
    public static final String TAG = AddEditContactActivity.class.getCanonicalName();

    @BindView(R.id.add_contact_first_name)
    EditText mContactFirstName;
    @BindView(R.id.add_contact_last_name)
    EditText mContactLastName;
    @BindView(R.id.add_contact_email)
    EditText mContactEmail;
    @BindView(R.id.add_contact_phone)
    EditText mContactPhone;
    @BindView(R.id.add_contact_address_container)
    LinearLayout mAddAddressContainer;
    @BindView(R.id.add_contact_add_address_edit_text)
    EditText mAddAddressEditText;
    @BindView(R.id.add_contact_add_address_image)
    ImageView mAddAddressImage;
    /**
     * Only the first and last name fields are checked for emptiness in validateContactCreation;
     * email and phone are not required.
     */
    @BindViews({
            R.id.add_contact_first_name,
            R.id.add_contact_last_name
    })
    List<EditText> mCheckedViewList;
  @BindView(R.id.add_contact_toolbar)
  Toolbar mToolbar;

    /**
     * Null while the contact is new. It is set from the intent extras in onCreate, or from a
     * server reply in requestAddress and sendContactCard. A non-null value with a non-null id
     * sends createOrUpdateContactObservable down the update path.
     */
    private Contact mEditContactEntity;
    private IRestApi frameRestApi;
    /**
     * The progress dialog used by requestAddress. At most one is kept:
     * showLoadingDialogWithMessage dismisses the old one before replacing it, and
     * hideLoadingDialog clears it.
     */
    private MaterialDialog loadingDialog;

    /**
     * Returns "" when getText() is null, so callers such as requestAddress can call isEmpty()
     * without a null check.
     */
    private static String text(TextView t) {
        return t.getText() != null ? t.getText().toString() : "";
    }

    /**
     * Runs the same steps as the done menu item. Blank rows are pruned before validation so that
     * empty rows beside filled ones neither fail validation nor end up as empty addresses in the
     * contact.
     */
    @OnClick(R.id.menu_next_button)
    void nextButtonTapped() {
        FrameApplication.trackSimpleStatisticEvent("Edit Contacts", "next");
        removeBlankAddresses();
        validateContactCreation();
    }

    @OnClick(R.id.add_contact_request_address_button)
    void requestAddressClicked() {
        requestAddress();
    }

    /**
     * Appends a fresh, empty address row at the end of the address container.
     */
    @OnClick(R.id.add_contact_add_address_clickable_view)
    void addAddressAction() {
        FrameApplication.trackSimpleStatisticEvent("Edit Contacts", "enter another address");
        inflateAddressInputLayout().setAddress(new Address());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameApplication.trackSimpleStatisticEvent("Edit Contacts", "screen appeared");
        // Any non-null extras bundle is read as a contact by ContactHelper.fromBundle, which puts
        // the screen into edit mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEditContactEntity = ContactHelper.fromBundle(extras);
        }

        frameRestApi = ApiFacade.restApi();

        setContentView(R.layout.fragment_add_contact);

        // The second call ORs the light-status-bar flag into the flags set by the first call, so
        // both settings stay in effect instead of the second replacing the first.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Binding must come after setContentView and before setupToolbar and setupEditContact,
        // because both of those use the bound fields.
        ButterKnife.bind(this);
        setupToolbar();
        setupEditContact();

        // This field acts as a placeholder. When it gains focus, a new blank address row is added
        // and focus moves into that row, so typing goes to the real address inputs.
        mAddAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AddressInputLayout addressInput = inflateAddressInputLayout();
                    addressInput.setAddress(new Address());
                    addressInput.requestFocus();
                }
            }
        });
        // Focus-down from the last name goes to the street field of an address row. The catch
        // falls back to the address container as the target.
        try {
            mContactLastName.setNextFocusDownId(R.id.add_contact_street);
        }
        catch (Exception e) {
            mContactLastName.setNextFocusDownId(R.id.add_contact_address_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items already on the toolbar before inflating, so recreating the menu doesn't
        // stack duplicate items. It also starts a fetch of the credit count.
        mToolbar.getMenu().clear();
        getMenuInflater().inflate(R.menu.add_contact_menu_bar, menu);
        CreditCounter.Instance.fetchCreditsCount();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the two items handled here; any other item returns false and is
        // left to default handling.
        boolean isActionConsumed = false;
        int id = item
                .getItemId();

        if (id == R.id.action_add_contact_done) {
            isActionConsumed = true;
            FrameApplication.trackSimpleStatisticEvent("Edit Contacts", "next");
            removeBlankAddresses();
            validateContactCreation();
        }
        else if (id == R.id.credit_counter) {
            // The credit counter item only shows a toast.
            isActionConsumed = true;
            showToast("Action credit");
        }

        return isActionConsumed;
    }

    /**
     * Hides the title and shows a back arrow. The navigation click tracks a "close" event and
     * closes the screen, the same as the back button.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrameApplication.trackSimpleStatisticEvent("Edit Contacts", "close");
                navigateToContactSelect();
            }
        });
    }

    /**
     * Finishing returns to whichever activity is below this one in the back stack.
     */
    private void navigateToContactSelect() {
        finish();
    }

    /**
     * Always leaves at least one address row: one row per stored address, or a single empty row
     * when the contact is new or has no addresses.
     */
    private void setupEditContact() {
        if(isEditingExistingContact()) {
            mContactFirstName.setText(mEditContactEntity.getFirstName());
            mContactLastName.setText(mEditContactEntity.getLastName());
            mContactEmail.setText(mEditContactEntity.getEmail());
            mContactPhone.setText(mEditContactEntity.getPhoneNumber());

            if (mEditContactEntity.getAddresses() == null || mEditContactEntity.getAddresses().isEmpty()) {
                inflateAddressInputLayout();
            } else {
                for (Address address : mEditContactEntity.getAddresses()) {
                    inflateAddressInputLayout().setAddress(address);
                }
            }
        } else {
            inflateAddressInputLayout();
        }
    }

    /**
     * Inflates without attaching to the container, then adds the view itself and returns it so the
     * caller can set its address. Removing a row that leaves the container empty adds a new blank
     * row in its place, so the user always has somewhere to enter an address.
     */
    private AddressInputLayout inflateAddressInputLayout() {
        final AddressInputLayout view = (AddressInputLayout) LayoutInflater.from(AddEditContactActivity.this).inflate(R.layout.address_input_layout_view, mAddAddressContainer
                , false);
        view.setRemoveButtonCallback(new AddressInputLayout.RemoveButtonCallback() {
            @Override
            public void onRemoveButtonClick() {
                mAddAddressContainer.removeView(view);
                if(mAddAddressContainer.getChildCount() == 0) {
                    inflateAddressInputLayout().setAddress(new Address());
                }
            }
        });
        mAddAddressContainer.addView(view);
        return view;
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Blank rows are collected first and removed afterwards, because removing during the indexed
     * loop would shift the children and skip some. Example: rows [filled, blank, blank] give 2
     * blanks out of 3, so both blanks are removed. Rows [blank, blank] give 2 out of 2, so nothing
     * is removed and validation then checks the blank rows.
     */
    private void removeBlankAddresses() {
        List<View> viewsToRemove = new ArrayList<>();
        for(int i = 0; i < mAddAddressContainer.getChildCount(); i++) {
            if(((AddressInputLayout) mAddAddressContainer.getChildAt(i)).isBlank()) {
                viewsToRemove.add(mAddAddressContainer.getChildAt(i));
            }
        }

        // keep the blank inputs if there is nothing else left
        if(viewsToRemove.size() < mAddAddressContainer.getChildCount()) {
            for (View view : viewsToRemove) {
                mAddAddressContainer.removeView(view);
            }
        }
    }

    /**
     * Both loops carry isValid in their conditions, so checking stops at the first failing field
     * or row. Name fields are checked first, then each address row's own isValid().
     */
    private void validateContactCreation() {
        boolean isValid = true;
        for (int i = 0; i < mCheckedViewList.size() && isValid; i++) {
            isValid = isValid && AppUtils.checkEditTextEmpty(this, mCheckedViewList.get(i));
        }

        for(int i = 0; i < mAddAddressContainer.getChildCount() && isValid; i++) {
            isValid = isValid && ((AddressInputLayout) mAddAddressContainer.getChildAt(i)).isValid();
        }

        // If the container has no rows, a popup asks for an address and the contact is not sent.
        if (isValid && mAddAddressContainer.getChildCount() == 0) {
            isValid = false;
            AppUtils.showPopup(this, getString(R.string.add_contact_please_enter)+" address", getString(R.string.add_edit_contact_validation_failure_title ));
        }

        if (isValid) {
            // The recipient is rebuilt from the current page on every valid Next. With several
            // addresses, a single-choice dialog (preselected at index 0) stores the chosen index
            // before sending. With exactly one address, index 0 is used directly.
            CardCreator.getInstance().setRecipient(createContactFromPage());
            if (CardCreator.getInstance().getRecipient().getAddresses().size() > 1) {
                new MaterialDialog.Builder(this)
                        .title(R.string.select_address_dialog_title)
                        .titleColor(Color.BLACK)
                        .contentColor(Color.BLACK)
                        .backgroundColor(Color.WHITE)
                        .items(ContactHelper.convertAddressToString(CardCreator.getInstance().getRecipient().getAddresses()))
                        .widgetColorRes(R.color.dialog_controls_green_color)
                        .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                CardCreator.getInstance().setSelectedAddressIndex(which);
                                sendContactCard();
                                return true;
                            }
                        })
                        .positiveText(R.string.ok_button_title)
                        .positiveColorRes(R.color.dialog_controls_green_color)
                        .show();
            } else {
                CardCreator.getInstance().setSelectedAddressIndex(0);
                sendContactCard();
            }
        }
    }



    private void sendContactCard() {
        // The progress dialog is not cancelable. It is dismissed in both onNext and onError, which
        // covers success, failure and the user's rejection of the normalized address.
        final MaterialDialog standardizationDialog = new MaterialDialog.Builder(this).content(R.string.standardizing_address).progress(true, 0).cancelable(false).show();

        Log.e(TAG, "Address to normalize: " + CardCreator.getInstance().getPartialAddress());

        // Order of the chain: create or update the contact, normalize the selected address, turn a
        // failed normalization into an error, ask the user to confirm on the main thread, then
        // update the contact on an io thread and deliver the result on the main thread.
        createOrUpdateContactObservable()
                .flatMap(new Func1<Contact, Observable<NormalizedAddress>>() {
                    @Override
                    public Observable<NormalizedAddress> call(Contact contact) {
                        // This replaces the page-built recipient with the server's copy, so the
                        // later updateContact call sends the id the server assigned. The copy is
                        // also kept as the edited contact, so a later Next updates it.
                        CardCreator.getInstance().setRecipient(contact);
                        mEditContactEntity = contact;
                        return frameRestApi.normalizeAddress(CardCreator.getInstance().getPartialAddress());
                    }
                })
                .flatMap(new Func1<NormalizedAddress, Observable<NormalizedAddress>>() {
                    @Override
                    public Observable<NormalizedAddress> call(final NormalizedAddress normalizedAddress) {
                        // A reply whose success flag is false becomes an IllegalArgumentException
                        // carrying the server's return message. onError shows that message in an
                        // error dialog.
                        return Observable.create(new Observable.OnSubscribe<NormalizedAddress>() {
                            @Override
                            public void call(Subscriber<? super NormalizedAddress> subscriber) {
                                if(normalizedAddress.getSuccess()) {
                                    subscriber.onNext(normalizedAddress);
                                    subscriber.onCompleted();
                                }
                                else {
                                    subscriber.onError(new IllegalArgumentException(normalizedAddress.getReturnMessage()));
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<NormalizedAddress, Observable<NormalizedAddress>>() {
                    @Override
                    public Observable<NormalizedAddress> call(NormalizedAddress normalizedAddress) {
                        return showIsAddressCorrectDialog(normalizedAddress);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<NormalizedAddress, Observable<Contacts>>() {
                    @Override
                    public Observable<Contacts> call(NormalizedAddress normalizedAddress) {
                        // The confirmed normalized address is stored in CardCreator before
                        // updateContact sends the recipient, which is the server's copy set in the
                        // first step.
                        CardCreator.getInstance().setNormalizedAddress(normalizedAddress);

                        return frameRestApi.updateContact(CardCreator.getInstance().getRecipient());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Contacts>() {
                    @Override
                    public void onError(Throwable e) {
                        standardizationDialog.dismiss();

                        // Three outcomes. A rejection is silent. Any IllegalArgumentException,
                        // including a failed normalization, gets a dialog with its message. Any
                        // other error gets a toast with its message, or a fixed text when the
                        // message is null.
                        if(e instanceof NormalizationAddressNoActionException) {
                          // the user rejected the normalized address, nothing to report
                        }
                        else if(e instanceof IllegalArgumentException) {
                            new MaterialDialog.Builder(AddEditContactActivity.this)
                                    .title(R.string.add_edit_contact_address_error_title)
                                    .titleColor(Color.BLACK)
                                    .content(e.getLocalizedMessage())
                                    .contentColor(Color.BLACK)
                                    .backgroundColor(Color.WHITE)
                                    .positiveText(R.string.ok_button_title)
                                    .positiveColorRes(R.color.dialog_controls_green_color)
                                    .negativeColorRes(R.color.dialog_controls_green_color)
                                    .show();
                        } else {
                            Context context = getApplicationContext();
                            if (context != null) {
                                Toast.makeText(context, e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "Sorry, an unknown error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onNext(Contacts contacts) {
                        // On success it marks the navigator to switch activity, opens the
                        // ADD_MESSAGE route, then invalidates the contacts cache and closes this
                        // screen.
                        standardizationDialog.dismiss();

                        showToast("Address standardized");
                        AppNavigator.instance().setSwitchActivity(true);
                        AppNavigator.instance().navigate(FrameRoute.ADD_MESSAGE, AddEditContactActivity.this);
                        finishContactActivity();
                    }
                });
    }

    /**
     * Emits nothing until the user answers. The dialog can't be cancelled, so one of the two
     * buttons always decides. Yes emits the address and completes. No raises
     * NormalizationAddressNoActionException, which sendContactCard's onError ignores. The dialog
     * is shown when the chain subscribes, which happens on the main thread because of the
     * preceding observeOn.
     */
    private Observable<NormalizedAddress> showIsAddressCorrectDialog(final NormalizedAddress normalizedAddress) {
        return Observable.create(new Observable.OnSubscribe<NormalizedAddress>() {
            @Override
            public void call(final Subscriber<? super NormalizedAddress> subscriber) {
                String addressStr = normalizedAddress.toString();
                new MaterialDialog.Builder(AddEditContactActivity.this)
                        .title(R.string.add_edit_contact_normalized_address_title)
                        .titleColor(Color.BLACK)
                        .contentColor(Color.BLACK)
                        .content(addressStr)
                        .backgroundColor(Color.WHITE)
                        .widgetColorRes(R.color.dialog_controls_green_color)
                        .cancelable(false)
                        .positiveText(R.string.add_edit_contact_normalized_yes)
                        .negativeText(R.string.add_edit_contact_normalized_no)
                        .positiveColorRes(R.color.dialog_controls_green_color)
                        .negativeColorRes(R.color.dialog_controls_green_color)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                              subscriber.onError(new NormalizationAddressNoActionException());
                            }
                        })
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                subscriber.onNext(normalizedAddress);
                                subscriber.onCompleted();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * This is true when a contact came in through the intent extras. It is also true after
     * requestAddress or Next has created one, so a later Next takes the update path for that same
     * contact.
     */
    private boolean isEditingExistingContact() {
      return mEditContactEntity != null;
    }

    private Observable<Contact> createOrUpdateContactObservable() {
        // The update path needs both an edited contact and a server id. updateContact replies with
        // a Contacts collection, which is flattened, and first() keeps its first element. first()
        // signals an error if the collection is empty, and that error reaches the toast branch of
        // onError. Otherwise a create submission is built from the page recipient.
        if(isEditingExistingContact() && mEditContactEntity.getId() != null) {
            return frameRestApi.updateContact(CardCreator.getInstance().getRecipient())
                    .flatMap(new Func1<Contacts, Observable<Contact>>() {
                      @Override
                      public Observable<Contact> call(Contacts contacts) {
                        return Observable.from(contacts);
                      }
                    })
                    .first();
        }
        else {
          return frameRestApi.createContact(ContactHelper.submissionFromContact(CardCreator.getInstance().getRecipient()));
        }
    }

    /**
     * Both names must be non-empty before any request is made. No trimming is done, so a single
     * space counts as filled in.
     */
    private void requestAddress() {
        String firstName = text(mContactFirstName),
                lastName = text(mContactLastName);

        if(firstName.isEmpty() || lastName.isEmpty()) {
            showToast("Please fill at least \"First Name\" and \"Last Name\" fields");
            return;
        }

        Observable<String> contactObservable;

        if(isEditingExistingContact()) {
            // For an existing contact, the known id is used directly and no contact is created.
            contactObservable = Observable.just(String.valueOf(mEditContactEntity.getId()));
        }
        else {
            // The new contact is created with the typed fields and an empty address list, since
            // the address is what the request asks the contact to supply.
            ContactCreateSubmission newContact = new ContactCreateSubmission();
            newContact.setFirstName(firstName);
            newContact.setLastName(lastName);
            newContact.setEmail(text(mContactEmail));
            newContact.setPhoneNumber(text(mContactPhone));

            List<Address> addressesList = new ArrayList<>();
            newContact.setAddresses(addressesList);

            contactObservable = frameRestApi.createContact(newContact)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Contact>() {
                        @Override
                        public void call(Contact contact) {
                            // Keeping the created contact means a second request reuses it, and a
                            // later Next updates it instead of creating a duplicate.
                            mEditContactEntity = contact;
                        }
                    })
                    .map(new Func1<Contact, String>() {
                        @Override
                        public String call(Contact contact) {
                            return String.valueOf(contact.getId());
                        }
                    });
        }

        contactObservable
                .flatMap(new Func1<String, Observable<AddressRequestResponse>>() {
                    @Override
                    public Observable<AddressRequestResponse> call(String contactId) {
                        // The address request is made for this one contact id.
                        return frameRestApi.requestAddress(Collections.singletonList(contactId)).subscribeOn(Schedulers.io());
                    }
                })
                .filter(new Func1<AddressRequestResponse, Boolean>() {
                    @Override
                    public Boolean call(AddressRequestResponse response) {
                        // Drops any reply missing either the request id or the request URL. The
                        // chain then completes without emitting, so no share sheet and no error
                        // toast appear.
                        return response.getRequestId().isPresent() && response.getRequestUrl().isPresent();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<AddressRequestResponse, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(AddressRequestResponse response) {
                        return shareLinkWithBranch(response.getRequestId().get(), response.getRequestUrl().get());
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The loading dialog is shown when the chain is subscribed, before any
                        // network call.
                        showLoadingDialogWithMessage("Validating address...");
                    }
                })
                .doOnEach(new Action1<Notification<? super Object>>() {
                    @Override
                    public void call(Notification<? super Object> notification) {
                        // Hides the dialog on the first notification of any kind (next, error or
                        // completion). hideLoadingDialog clears the field, so later notifications
                        // do nothing.
                        hideLoadingDialog();
                    }
                })
                .subscribe(new SimpleSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(ErrorUtils.extractErrorTextFromException(e));
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Builds a Branch object keyed by the request id. The link properties send the fallback,
     * desktop, iOS and Android targets all to requestUrl. The short URL is generated
     * asynchronously. On success the share sheet is shown, then one placeholder Object is emitted
     * and the stream completes. On failure the Branch message is wrapped in an
     * IllegalStateException, which requestAddress shows as a toast.
     */
    private Observable<Object> shareLinkWithBranch(final String requestId, String requestUrl) {

        final BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier("addressRequestId/" + requestId)
                .setTitle("addressRequestTitle/" + requestId)
                ;

        final LinkProperties linkProperties = new LinkProperties()
                .setFeature("sharing")
                .addControlParameter("$fallback_url", requestUrl)
                .addControlParameter("$desktop_url", requestUrl)
                .addControlParameter("$ios_url", requestUrl)
                .addControlParameter("$android_url", requestUrl)
                .addControlParameter("$email_subject", "Please fill out your address");

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                branchUniversalObject.generateShortUrl(AddEditContactActivity.this, linkProperties, new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            // The generated URL is only logged here; the share sheet is given the
                            // same object and link properties.
                            Log.i(TAG, "Got branch link to share: " + url);

                            String shareMessage = getString(R.string.please_fill_out_address);

                            ShareSheetStyle shareSheetStyle = new ShareSheetStyle(AddEditContactActivity.this, shareMessage, shareMessage);

                            branchUniversalObject.showShareSheet(AddEditContactActivity.this,
                                    linkProperties,
                                    shareSheetStyle,
                                    null
                            );

                            subscriber.onNext(new Object());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new IllegalStateException(error.getMessage()));
                        }
                    }
                });
            }
        });
    }

    private void finishContactActivity() {
        // Invalidates the cached contact list so the next load fetches the contact just created or
        // updated.
        frameRestApi.invalidateCachingEndpoints(EnumSet.of(IRestApi.CachingEndpoint.GetContacts));
        finish();
    }

    private Contact createContactFromPage() {
        Contact newContactEntity = new Contact();
        // Reuses the edited contact's id, or null for a new contact; a null id makes
        // createOrUpdateContactObservable create the contact.
        newContactEntity.setId(mEditContactEntity != null && mEditContactEntity.getId() != null ? mEditContactEntity.getId() : null);
        newContactEntity.setFirstName(mContactFirstName.getText().toString());
        newContactEntity.setLastName(mContactLastName.getText().toString());
        newContactEntity.setEmail(mContactEmail.getText().toString());
        newContactEntity.setPhoneNumber(mContactPhone.getText().toString());

        List<Address> addressesList = new ArrayList<>();
        // Adds one address per row, in row order. The multi-address selection dialog lists this
        // same recipient address list, and the chosen index is stored for it.
        for(int i = 0; i < mAddAddressContainer.getChildCount(); i++) {
            addressesList.add(((AddressInputLayout) mAddAddressContainer.getChildAt(i)).getAddressEntityForView());
        }
        newContactEntity.setAddresses(addressesList);

        Log.e(TAG, "Contact info: id = " + newContactEntity.getId() + " name: " + newContactEntity.getFirstName());

        return newContactEntity;
    }

    private void showLoadingDialogWithMessage(String message) {
        // Dismisses any earlier dialog before replacing the field, so no dialog is left on screen
        // without a reference.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        loadingDialog = new MaterialDialog.Builder(this)
                .content(message)
                .progress(true, 0)
                .show();
    }

    private void hideLoadingDialog() {
        // The field is cleared only when a showing dialog is dismissed; a dialog that is no longer
        // showing stays referenced until the next replacement.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Tracks the same "close" event as the toolbar's back arrow before the default back handling
     * finishes the screen.
     */
    @Override public void onBackPressed() {
        FrameApplication.trackSimpleStatisticEvent("Edit Contacts", "close");
        super.onBackPressed();
    }

    /**
     * Signals the user's No in the address confirmation dialog. Its own type lets
     * sendContactCard's onError tell it apart from real failures and stay silent.
     */
    private static class NormalizationAddressNoActionException extends Exception {}
}
