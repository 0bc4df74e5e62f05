// Stand-in for a phone's media store, which Robolectric lacks: the "media" authority's audio rows,
// in memory, each with its file.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    public final List<ContentValues> rows = new ArrayList<>();
    public long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put(MediaStore.MediaColumns._ID, id);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            // Where a phone's media store puts an audio entry that names no path of its own.
            File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            row.put(MediaStore.MediaColumns.DATA, new File(music, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        }
        rows.add(row);
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Sort order goes unused, so rows come in insertion order, where a phone's media store
        // sorts as asked.
        return cursor(projection, matching(uri, selection, selectionArgs));
    }

    /** The projection's columns of each row. */
    public static Cursor cursor(String[] projection, List<ContentValues> rows) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> gone = matching(uri, selection, selectionArgs);
        rows.removeAll(gone);
        return gone.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, unlike a phone's media store, which updates the matched
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = matching(uri, null, null);
        return found.size() == 1 ? found.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = matching(uri, null, null);
        if (found.size() != 1) {
            throw new FileNotFoundException("no media entry " + uri);
        }
        File file = new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /** The rows of the entry that the uri names, or of its collection, where _data=? holds. */
    public List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = new ArrayList<>();
        String last = uri.getLastPathSegment();
        Long id = last != null && last.matches("\\d+") ? Long.valueOf(last) : null;
        for (ContentValues row : rows) {
            boolean idMatches = id == null || id.equals(row.getAsLong(MediaStore.MediaColumns._ID));
            // Any selection is read as _data=? with its first argument, where a phone's media
            // store evaluates the whole SQL selection.
            boolean dataMatches = selection == null
                    || selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA));
            if (idMatches && dataMatches) {
                found.add(row);
            }
        }
        return found;
    }
}
