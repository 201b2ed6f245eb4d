/*
 * An in-memory media provider for tests, registered under the MediaStore authority by the camera
 * test. Rows live in a map keyed by their full row uri. insert numbers rows from one, query
 * returns the one matching row with whatever columns it holds, and openFile opens the local file
 * named in the row's _data column. Selection arguments and sort order are ignored everywhere.
 */
package app.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A "media" provider for tests: rows in memory, files at their _data path. */
public class TestMediaProvider extends ContentProvider {
    public final Map<Uri, ContentValues> rows = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ids are the map size plus one, so the first insert under the external video table gives
        // .../1, which the recording test expects.
        Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
        // The values are copied, so later changes by the caller leave the stored row as it was.
        rows.put(row, new ContentValues(values));
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Only an exact row uri matches. A table uri or an unknown id updates nothing and returns
        // 0.
        ContentValues row = rows.get(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return rows.remove(uri) != null ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        ContentValues row = rows.get(uri);
        // An unknown uri yields an empty cursor with no columns rather than null.
        List<String> keys = row != null ? new ArrayList<>(row.keySet()) : new ArrayList<>();
        MatrixCursor cursor = new MatrixCursor(keys.toArray(new String[0]));
        if (row != null) {
            List<Object> values = new ArrayList<>();
            for (String key : keys) {
                values.add(row.get(key));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = rows.get(uri);
        // The type comes from the row's own mime_type column. It is null when the row or the
        // column is absent.
        return row != null ? row.getAsString("mime_type") : null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = rows.get(uri);
        // A row without a _data path cannot be opened, just like a missing row.
        if (row == null || row.getAsString("_data") == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(row.getAsString("_data"));
        // The parent folders are created first, so modes that create the file can open it. Mode
        // strings such as "rw" are converted by parseMode.
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
