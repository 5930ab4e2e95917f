/*
 * Reads the device's contacts Data table as an RxJava Observable that emits one Contacts list and
 * then completes. The query runs again for each subscription, on whatever thread subscribes. The
 * cursor is handed to ContactHelper.mapContacts and closed afterwards. isContactsPermissionGranted
 * lets callers check READ_CONTACTS before subscribing.
 */
package nortadex.com.frame.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import nortadex.com.frame.model.rest.aws.entity.Contacts;

import rx.Observable;
import rx.Subscriber;

public class ContactsLoader {

    private final Context mContext;

    /**
     * Several Phone and StructuredPostal constants name the same generic data1 to data10 columns.
     * Together with DATA5 and DATA6, the projection returns every data column mapContacts reads by
     * name, for rows of any mimetype. contact_id and mimetype group and classify the rows.
     */
    private final static String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.STARRED,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
            ContactsContract.Data.DATA5,
            ContactsContract.Data.DATA6,
            // address fields
            ContactsContract.CommonDataKinds.StructuredPostal.CITY,
            ContactsContract.CommonDataKinds.StructuredPostal.REGION,
            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
            ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,

            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP,
    };

    public ContactsLoader(Context context) {
        mContext = context;
    }

    /**
     * Only checks the permission and never requests it.
     */
    public static boolean isContactsPermissionGranted(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Contacts> loadContacts() {
        return Observable.create(new Observable.OnSubscribe<Contacts>() {
            @Override
            public void call(Subscriber<? super Contacts> subscriber) {
                Cursor cursor = createContactCursor(mContext.getContentResolver());

                Contacts contacts;
                try {
                    contacts = ContactHelper.mapContacts(cursor);
                } finally {
                    cursor.close();
                }

                // Emits exactly one value; an empty cursor yields an empty Contacts.
                subscriber.onNext(contacts);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Returns every Data row of every mimetype, sorted by contact id, which keeps each contact's
     * rows together; mapContacts groups by id either way.
     */
    private Cursor createContactCursor(ContentResolver cr) {
        return cr.query(
                ContactsContract.Data.CONTENT_URI,
                PROJECTION,
                null,
                null,
                ContactsContract.Data.CONTACT_ID);
    }

}
