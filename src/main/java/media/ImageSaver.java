/*
 * Saves a captured image as a file in the album folder and then registers it as a row in the
 * Android media store. The constructor asks StorageManager for an unused file name built from the
 * capture time, then fills the fields. save writes a Bitmap, byte array or content Uri to
 * filePath. Only after a successful write does it call insertIntoMediaStore, which builds the row
 * from the fields with buildContentValues. The static helpers delete a media store entry and
 * compress a bitmap to a path.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import exif.ExifData;
import io.IoUtils;

import analytics.Analytics;

import config.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSaver {
    public String title;
    public String filePath;
    public long dateTaken;
    public String mimeType;
    public int orientation;
    public ContentResolver resolver;
    /**
     * Returns true only when the resolver removed at least one row. A null resolver or uri gives
     * false without any call. A thrown exception is reported to analytics, wrapped with the uri
     * text, and also ends as false.
     */
    public static boolean deleteUri(ContentResolver resolver, Uri uri) {
        if (resolver == null || uri == null) {
            return false;
        }
        try {
            int result = resolver.delete(uri, null, null);
            return result > 0;
        } catch (Exception e) {
            Analytics.report(new RuntimeException(uri.toString(), e));
        }
        return false;
    }

    public static boolean compressBitmap(final Bitmap bitmap, final String filePath, final int quality) {
        // Only a lowercase ".png" ending selects PNG, so "a.png" is PNG while "a.PNG", "a.jpg" or
        // a null path give JPEG. A null path then makes the stream constructor throw, and the
        // catch turns that into false.
        final boolean isPng = filePath != null && filePath.endsWith(".png");
        final Bitmap.CompressFormat format = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        boolean success;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(filePath);
            success = bitmap.compress(format, quality, stream);
        } catch (Exception err) {
            success = false;
        } finally {
            // Closing runs on every path, whether compress returned or something threw.
            IoUtils.closeQuietly(stream);
        }
        return success;
    }
    /** Inserts the saved image into the media store; returns null on failure. */
    public final Uri insertIntoMediaStore() {
        // Each field is read once into a local, so the row is built from one consistent set of
        // values.
        final Uri uri;
        final ContentResolver resolver = this.resolver;
        final String title = this.title;
        final long dateTaken = this.dateTaken;
        final int orientation = this.orientation;
        final String mimeType = this.mimeType;
        try {
            final ContentValues values = buildContentValues(title, dateTaken, orientation, mimeType);
            if (BuildConfig.debug) {
            }
            // Any Throwable, including one from a null resolver field, is logged and turns into
            // null. Otherwise the result is whatever insert returns for the external images
            // collection.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Throwable throwable) {
            Log.e("MediaSaver", "Failed to write MediaStore" + throwable);
            return null;
        }
        return uri;
    }

    /** Builds the media store values for the image. */
    public final ContentValues buildContentValues(final String title, final long dataTaken, final int orientation, final String mimeType) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dataTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        if (BuildConfig.debug) {
        }
        values.put(MediaStore.Images.Media.DATA, this.filePath);
        return values;
    }

    /**
     * The runtime type of object picks how the file is written: Bitmap, byte[] or a content Uri. A
     * null or any other type leaves success false, so nothing is written and the method returns
     * null. A non-null result is the media store uri, and it exists only after a successful write.
     */
    public final Uri save(ExifData exif,Object object) {
        boolean success = false;
        if (BuildConfig.debug) {
        }
        Uri uri = null;

        if (object instanceof Bitmap) {
            if(exif == null) {
                // Without EXIF the bitmap goes through compressBitmap at quality 85, so the
                // path ending picks PNG or JPEG.
                success = compressBitmap((Bitmap) object, this.filePath, 85);
            } else {
                final Bitmap bitmap = (Bitmap) object;
                OutputStream outputStream = null;
                try {
                    // instanceof has already ruled out a null bitmap, so in practice this check
                    // rejects a null filePath.
                    if (bitmap == null || this.filePath == null) {
                        throw new IllegalArgumentException("Argument is null");
                    }
                    outputStream = exif.openOutputStream(this.filePath);
                    // With EXIF the output is always JPEG at quality 85, whatever the path
                    // ending is.
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                    // Flushing and closing inside the try means a failure at either step also
                    // counts as a failed save.
                    outputStream.flush();
                    outputStream.close();
                    success = compressed;
                } catch (Exception e) {
                    // a failed write leaves success false, and the stream is closed
                    IoUtils.closeQuietly(outputStream);
                }
            }

        } else if (object instanceof byte[]) {
            final byte[] bytes = (byte[]) object;
            OutputStream outputStream = null;
            try {
                // A null array cannot pass instanceof, so in practice this rejects a null
                // filePath.
                if (bytes == null || this.filePath == null) {
                    throw new IllegalArgumentException("Argument is null");
                }
                // EXIF is used here without a null check; a null exif throws, which the
                // catch turns into a failed save.
                outputStream = exif.openOutputStream(this.filePath);
                // The bytes go out unchanged, with no decoding or re-encoding.
                outputStream.write(bytes, 0, bytes.length);
                outputStream.flush();
                outputStream.close();
                success = true;
            } catch (Exception e) {
                // a failed write leaves success false, and the stream is closed
                IoUtils.closeQuietly(outputStream);
            }

        } else if (object instanceof Uri) {
            InputStream inputStream = null;
            try {
                // The content is read through the resolver and handed to exif.writeStream together
                // with filePath. Any exception leaves success false and is not logged.
                inputStream = this.resolver.openInputStream((Uri) object);
                exif.writeStream(inputStream,this.filePath);
                success = true;
            } catch (Exception e) {
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }


        // When the row insert fails, null is returned even though the file is already on disk.
        if(success){
            uri = insertIntoMediaStore();
        }
        return uri;
    }


    /**
     * Same as the full constructor with no filter name.
     */
    public ImageSaver(Context context, long dateTaken,long now, String mimeType, int orientation) {
        this(context, dateTaken, now, mimeType, orientation, null);
    }

    public ImageSaver(Context context, long dateTaken,long now, String mimeType, int orientation, String filterName) {
        this.resolver = context.getContentResolver();
        this.dateTaken = dateTaken;
        this.mimeType = mimeType;
        this.orientation = orientation;
        final StorageManager storage = StorageManager.getInstance();
        // IMG is a quoted literal, and the date pattern uses the default locale and time zone. For
        // example, a capture at 14:05:09 gives a name ending in "_140509". A filterName is
        // appended with no separator.
        final String baseName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(new Date(now));
        // getUniqueFile adds the extension for the MIME type and, on a clash, a "_1" to "_100"
        // suffix. Only the resulting name is kept.
        File newFile = storage.getUniqueFile(filterName != null ? baseName + filterName : baseName, this.mimeType);
        this.title = newFile.getName();
        // The path is rebuilt from albumPath and the unique name, so it sits in the folder that
        // getUniqueFile checked.
        this.filePath = StorageManager.getInstance().albumPath + "/" + this.title;
    }
}
