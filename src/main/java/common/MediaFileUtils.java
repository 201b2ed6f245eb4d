package common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

/**
 * File path or name of a media URI and the extensions the editor accepts.
 */
public class MediaFileUtils {
    public static final String[] imageExtensions = {"jpg", "jpeg", "png", "webp", "gif", "bmp"};
    public static final String[] videoExtensions = {"mp4", "3gp", "webm", "mkv"};

    /** The file path of a file: URI, the _data path or else the display name of a content: URI, or null. */
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String path = query(context, uri, MediaStore.MediaColumns.DATA);
        // Falls back to the display name, which is a bare file name rather than a path, when _data
        // gives nothing.
        return path != null ? path : query(context, uri, OpenableColumns.DISPLAY_NAME);
    }

    private static String query(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            // Only the first row is read; a null or empty cursor gives null.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean hasExtension(String path, String[] extensions) {
        for (String extension : extensions) {
            // Matching is case-sensitive, so "photo.JPG" does not match "jpg".
            if (path.endsWith("." + extension)) return true;
        }
        return false;
    }
}
