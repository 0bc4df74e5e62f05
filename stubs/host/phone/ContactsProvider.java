// Stand-in for a phone's contacts, which Robolectric lacks: the "com.android.contacts" authority's
// contacts, in memory, with the custom ringtone that an update puts on one.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ContactsProvider extends ContentProvider {

    public final Map<Long, ContentValues> contacts = new LinkedHashMap<>();
    public long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Puts in a contact, as the phone's user would. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues contact = new ContentValues(values);
        contact.put(Contacts._ID, id);
        contacts.put(id, contact);
        return ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection and sort order go unused here; the real contacts provider filters and sorts by
        // them.
        ContentValues contact = contacts.get(ContentUris.parseId(uri));
        return MediaStoreProvider.cursor(projection,
                contact == null ? Collections.emptyList() : Collections.singletonList(contact));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues contact = contacts.get(ContentUris.parseId(uri));
        if (contact == null) {
            return 0;
        }
        contact.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing, unlike the real contacts provider, which deletes the contacts named.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return Contacts.CONTENT_ITEM_TYPE;
    }
}
