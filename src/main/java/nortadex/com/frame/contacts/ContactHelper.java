/*
 * Converts between Android contacts data rows and the app's Contact model. mapContacts walks a
 * cursor of data rows and groups them by contact_id into one Contact each. It fills in email,
 * phone, name or an added postal address by each row's mimetype, then replaces null or empty name,
 * phone and email with empty strings. toBundle and fromBundle copy a Contact into and out of a
 * Bundle under fixed keys, and submissionFromContact builds the create request. One static slot
 * holds a single saved Bundle that is shared process-wide.
 */
package nortadex.com.frame.contacts;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.LongSparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nortadex.com.frame.model.functional.guava.Optional;
import nortadex.com.frame.model.rest.aws.entity.Address;
import nortadex.com.frame.model.rest.aws.entity.AddressCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contact;
import nortadex.com.frame.model.rest.aws.entity.ContactCreateSubmission;
import nortadex.com.frame.model.rest.aws.entity.Contacts;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ContactHelper {
  private static final String ADDRESS_KEY = "address";
  private static final String PHONES_KEY = "phone";
  private static final String FIRST_NAME_KEY = "firstname";
  private static final String LAST_NAME_KEY = "lastname";
  private static final String CONTACT_ID_KEY = "contactId";
  private static final String EMAIL_KEY = "email";
  private static final String BLANK = " ";
  /**
   * saveContactBundle overwrites this, and getSavedContact wraps it, returning an absent value
   * until something is saved.
   */
  private static Bundle savedContact;

  public static Contacts mapContacts(Cursor cursor) {
    // Keyed by contact id so that the name, phone and postal rows of one contact merge into one
    // Contact.
    LongSparseArray<Contact> contactsById = new LongSparseArray<>();

    // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped and an
    // empty Contacts is returned.
    cursor.moveToFirst();

    Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(cursor));

    while (!cursor.isAfterLast()) {
      long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));

      Contact contact = contactsById.get(contactId);

      // check if already exists and grab the ref
      List<Address> addresses = new ArrayList<>();
      if (contact == null) {
        // create a fresh wrapper
        contact = new Contact();
        contact.setId((int) contactId);
        // store in map
        contactsById.put(contactId, contact);
      } else {
        // For a contact seen before, addresses are appended to its existing list, so each postal
        // row adds one address.
        addresses = (contact.getAddresses() == null) ? new ArrayList<>() : contact.getAddresses();
      }

      // get the mimetype
      String mimeType = cursor.getString(cursor.getColumnIndex("mimetype"));
      // Rows with any other mimetype still create the contact but copy nothing into it. For phone
      // and email, a later row overwrites an earlier one, so a contact keeps only one of each.
      switch (mimeType) {
        case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
          // Phone.NUMBER names the generic data1 column, which email rows also use for the
          // address.
          String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
          contact.setEmail(email);
          break;
        case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
          String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
          contact.setPhoneNumber(phoneNo);
          break;
        case ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE:
          // On structured name rows, data2 and data3 hold the given name and family name.
          contact.setFirstName(cursor.getString(cursor.getColumnIndex("data2")));
          contact.setLastName(cursor.getString(cursor.getColumnIndex("data3")));
          break;
        case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:

          Address address = new Address();

          // Null or empty columns become empty strings, so every field of the address is non-null.
          String zip = StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex("data9")),"");
          String country = StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex("data10")),"");
          String state = StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex("data8")),"");
          String city = StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex("data7")),"");
          String streetNo = StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex("data4")),"");
          String streetAddress = StringUtils.defaultIfEmpty(cursor.getString(cursor.getColumnIndex("data3")),"");


          address.setAddress1(streetNo);
          address.setAddress2(streetAddress);
          address.setCountry(country);
          address.setState(state);
          address.setCity(city);
          address.setZip(zip);

          // add the address to the list
          addresses.add(address);
          // link the address array to the contact
          contact.setAddresses(addresses);

          break;

      }

      cursor.moveToNext();
    }


    // The map is never null here, so callers always get a list.
    return asModelDataObject(contactsById);
  }

  /**
   * Writes only non-null fields, so fromBundle reads missing keys back as 0 or null. The address
   * list is cast to Serializable, so it must be a serializable list.
   */
  public static Bundle toBundle(Contact contact) {
    Bundle bundle = new Bundle();
    if (contact.getId() != null) {
      bundle.putInt(CONTACT_ID_KEY, contact.getId());
    }
    if (contact.getFirstName() != null) {
      bundle.putString(FIRST_NAME_KEY, contact.getFirstName());
    }
    if (contact.getLastName() != null) {
      bundle.putString(LAST_NAME_KEY, contact.getLastName());
    }

    if (contact.getPhoneNumber() != null) {
      bundle.putString(PHONES_KEY, contact.getPhoneNumber());
    }
    if (contact.getEmail() != null) {
      bundle.putString(EMAIL_KEY, contact.getEmail());
    }

    if (contact.getAddresses() != null) {
      bundle.putSerializable(ADDRESS_KEY, (Serializable) contact.getAddresses());
    }

    return bundle;
  }

  public static Contact fromBundle(Bundle bundle) {

    // A missing id reads as 0, so 0 means no id throughout this method.
    int contactBundleId = bundle.getInt(CONTACT_ID_KEY);

    // A bundle with no id and nothing else filled in, such as one from toBundle on a blank
    // Contact, gives null instead of an empty Contact.
    if (contactBundleId == 0 &&
            StringUtils.isEmpty(bundle.getString(FIRST_NAME_KEY)) &&
            StringUtils.isEmpty(bundle.getString(LAST_NAME_KEY)) &&
            StringUtils.isEmpty(bundle.getString(PHONES_KEY)) &&
            StringUtils.isEmpty(bundle.getString(EMAIL_KEY)) &&
            CollectionUtils.isEmpty((List<Address>) bundle.getSerializable(ADDRESS_KEY))) {

      return null;
    }

    Contact contact = new Contact();

    // Turns 0 back into a null id, matching toBundle skipping a null id.
    contact.setId(bundle.getInt(CONTACT_ID_KEY) != 0 ? bundle.getInt(CONTACT_ID_KEY) : null);
    contact.setFirstName(bundle.getString(FIRST_NAME_KEY));
    contact.setLastName(bundle.getString(LAST_NAME_KEY));
    contact.setPhoneNumber(bundle.getString(PHONES_KEY));
    contact.setEmail(bundle.getString(EMAIL_KEY));
    contact.setAddresses(((List<Address>) bundle.getSerializable(ADDRESS_KEY)));

    return contact;
  }

  /**
   * Builds one string per address from its toString, in list order.
   */
  public static List<String> convertAddressToString(List<Address> addressList) {
    List<String> addressStrings = new ArrayList<>();
    for (Address address : addressList) {
      addressStrings.add(address.toString());
    }
    return addressStrings;
  }

  public static ContactCreateSubmission submissionFromContact(Contact contact) {
    ContactCreateSubmission contactSubmission = new ContactCreateSubmission();
    List<AddressCreateSubmission> submissionAddresses = new ArrayList<>();

    // Needs a non-null address list. Each address is copied field by field to the same index, and
    // the contact's id is not carried over.
    for (int addressIndex = 0; addressIndex < contact.getAddresses().size(); addressIndex++) {
      AddressCreateSubmission addressCreateSubmission = new AddressCreateSubmission();
      Address address = contact.getAddresses().get(addressIndex);
      addressCreateSubmission.setAddress1(address.getAddress1());
      addressCreateSubmission.setAddress2(address.getAddress2());
      addressCreateSubmission.setCity(address.getCity());
      addressCreateSubmission.setState(address.getState());
      addressCreateSubmission.setCountry(address.getCountry());
      addressCreateSubmission.setZip(address.getZip());
      submissionAddresses.add(addressIndex, addressCreateSubmission);
    }

    contactSubmission.setFirstName(contact.getFirstName());
    contactSubmission.setLastName(contact.getLastName());
    contactSubmission.setAddresses(submissionAddresses);
    contactSubmission.setEmail(contact.getEmail());
    contactSubmission.setPhoneNumber(contact.getPhoneNumber());
    contactSubmission.setAddressRequested(contact.getAddressRequested());
    contactSubmission.setAddressRequestedDate(contact.getAddressRequestedDate());

    return contactSubmission;
  }

  public static void saveContactBundle(Bundle bundle) {
    // Stores the reference itself, so later changes to the bundle show through getSavedContact.
    savedContact = bundle;
  }

  public static Optional<Bundle> getSavedContact() {
    return Optional.fromNullable(savedContact);
  }


  // model object

  private static Contacts asModelDataObject(LongSparseArray<Contact> contactsArray) {

    if (contactsArray == null) {
      return null;
    }

    Contacts contacts = new Contacts();
    // valueAt walks the entries in ascending contact id order, so the list comes out sorted by id.
    for (int valueIndex = 0; valueIndex < contactsArray.size(); valueIndex++) {
      contacts.add(checkForNull(contactsArray.valueAt(valueIndex)));
    }

    return contacts;
  }

  /**
   * Changes the contact in place and returns the same object. Addresses are left alone and stay
   * null for contacts without postal rows.
   */
  private static Contact checkForNull(Contact contact) {
    contact.setPhoneNumber(StringUtils.defaultIfEmpty(contact.getPhoneNumber(), ""));
    contact.setEmail(StringUtils.defaultIfEmpty(contact.getEmail(), ""));
    contact.setLastName(StringUtils.defaultIfEmpty(contact.getLastName(), ""));
    contact.setFirstName(StringUtils.defaultIfEmpty(contact.getFirstName(), ""));

    return contact;
  }


}
