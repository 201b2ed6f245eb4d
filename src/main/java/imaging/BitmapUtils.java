package imaging;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import exif.ExifData;
import exif.ExifUtils;

/**
 * Decoding, rotation and date lookups for pictures.
 */
public final class BitmapUtils {

    /**
     * Decodes with the power-of-two sample size that brings the longer side within maxSide and the
     * pixel count within maxPixels; -1 means no limit.
     */
    public static Bitmap decodeBytes(byte[] data, int maxSide, int maxPixels) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sample = 1;
        // E.g. 4000x3000 with maxSide 1024: 4000, 2000, then 1000 fits, so sample is 4.
        while ((maxSide > 0 && Math.max(width, height) / sample > maxSide)
                || (maxPixels > 0 && (long) (width / sample) * (height / sample) > maxPixels)) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** Turns the bitmap clockwise; a new bitmap replaces (and recycles) the given one. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Any multiple of 360, negative ones too, returns the same bitmap untouched.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object; it is recycled only when a new one came back.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** The media store's date taken of the uri, 0 when unknown. */
    public static long getDateTaken(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATE_TAKEN}, null, null, null);
            // An empty result or a null column counts as unknown and gives 0.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /** The source's EXIF original date, else its EXIF date; null when neither is there. */
    public static Date queryDate(Context context, Uri uri) {
        ExifData exif = ExifUtils.readFromUri(context, uri);
        String value = exif.getTag(ExifData.TAG_DATE_TIME_ORIGINAL);
        if (value == null) {
            value = exif.getTag(ExifData.TAG_DATE_TIME);
        }
        if (value == null) {
            return null;
        }
        try {
            // Locale.US keeps the EXIF digits parsing the same everywhere; the value has no zone,
            // so the device's default zone applies.
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
