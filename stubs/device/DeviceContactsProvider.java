// Stand-in for the device's contacts provider (ContactsContract, authority "com.android.contacts"),
// which Robolectric lacks: it answers the app's contacts query from contacts the run adds.
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory contacts data table (content://com.android.contacts/data): one row per name, e-mail,
 * phone and postal address of each contact added with
 * {@link #addContact(String, String, String, String, String, String, String, String, String)},
 * in the columns a device fills for those kinds. A query returns the requested columns of every
 * row. Rows are kept in contact id order, the only order the app asks for; selections are not
 * applied: the app makes none.
 */
public final class DeviceContactsProvider extends ContentProvider {

    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    private static final String[] COLUMNS = {
            Data._ID, Data.CONTACT_ID, Data.DISPLAY_NAME, Data.STARRED, Data.PHOTO_URI,
            Data.PHOTO_THUMBNAIL_URI, Data.IN_VISIBLE_GROUP, Data.MIMETYPE,
            Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5,
            Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10
    };

    private static final List<Map<String, Object>> ROWS = new ArrayList<>();
    private static final List<Cursor> ANSWERED = new ArrayList<>();
    private static long nextContactId = 1;
    private static long nextRowId = 1;

    /**
     * Adds one contact. A null e-mail or phone adds no row of that kind; all five postal fields
     * null add no address.
     *
     * @return the contact id
     */
    public static synchronized long addContact(String givenName, String familyName,
                                               String email, String phone,
                                               String street, String city, String region,
                                               String postcode, String country) {
        long contactId = nextContactId++;
        String displayName = join(" ", givenName, familyName);

        Map<String, Object> name = addRow(contactId, displayName, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, displayName);
        name.put(StructuredName.GIVEN_NAME, givenName);
        name.put(StructuredName.FAMILY_NAME, familyName);

        if (email != null) {
            Map<String, Object> row = addRow(contactId, displayName, Email.CONTENT_ITEM_TYPE);
            row.put(Email.ADDRESS, email);
            row.put(Email.TYPE, Email.TYPE_HOME);
        }

        if (phone != null) {
            Map<String, Object> row = addRow(contactId, displayName, Phone.CONTENT_ITEM_TYPE);
            row.put(Phone.NUMBER, phone);
            row.put(Phone.TYPE, Phone.TYPE_MOBILE);
        }

        if (street != null || city != null || region != null || postcode != null || country != null) {
            Map<String, Object> row = addRow(contactId, displayName, StructuredPostal.CONTENT_ITEM_TYPE);
            row.put(StructuredPostal.FORMATTED_ADDRESS,
                    join("\n", street, join(" ", join(", ", city, region), postcode), country));
            row.put(StructuredPostal.TYPE, StructuredPostal.TYPE_HOME);
            row.put(StructuredPostal.STREET, street);
            row.put(StructuredPostal.CITY, city);
            row.put(StructuredPostal.REGION, region);
            row.put(StructuredPostal.POSTCODE, postcode);
            row.put(StructuredPostal.COUNTRY, country);
        }
        return contactId;
    }

    /**
     * Forgets every contact added so far.
     */
    public static synchronized void clear() {
        ROWS.clear();
        ANSWERED.clear();
        nextContactId = 1;
        nextRowId = 1;
    }

    /**
     * Whether every cursor a query has answered since the last clear has been closed, as the
     * provider's client must do.
     */
    public static synchronized boolean allCursorsClosed() {
        return ANSWERED.stream().allMatch(Cursor::isClosed);
    }

    private static Map<String, Object> addRow(long contactId, String displayName, String mimeType) {
        Map<String, Object> row = new HashMap<>();
        row.put(Data._ID, nextRowId++);
        row.put(Data.CONTACT_ID, contactId);
        row.put(Data.DISPLAY_NAME, displayName);
        row.put(Data.STARRED, 0);
        row.put(Data.IN_VISIBLE_GROUP, 1);
        row.put(Data.MIMETYPE, mimeType);
        ROWS.add(row);
        return row;
    }

    /**
     * @return the non-empty parts joined by the separator, or null when there are none
     */
    private static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append(separator);
                }
                joined.append(part);
            }
        }
        return joined.length() > 0 ? joined.toString() : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        if (!Data.CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }

        List<Map<String, Object>> rows;
        synchronized (DeviceContactsProvider.class) {
            rows = new ArrayList<>(ROWS);
        }

        Cursor cursor = DeviceMediaStoreProvider.cursorOf(projection != null ? projection : COLUMNS, rows);
        synchronized (DeviceContactsProvider.class) {
            ANSWERED.add(cursor);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return Data.CONTENT_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app never writes to the contacts provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never writes to the contacts provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app never writes to the contacts provider");
    }
}
