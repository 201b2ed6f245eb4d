/*
 * Helpers to read EXIF data from bytes or content URIs, to write image sizes and orientation into
 * it, and to find and test MIME types. Every read failure is swallowed: the caller gets empty EXIF
 * data, a 0 orientation or a 0 x 0 size. Orientation moves between degrees and EXIF codes through
 * applyOrientation and readOrientation.
 */
package exif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import io.IoUtils;

/**
 * Reads EXIF from pictures and maps between EXIF orientation codes and degrees.
 */
public final class ExifUtils {
    /** MIME types whose files carry EXIF. */
    public static final String[] EXIF_MIME_TYPES = {"image/jpeg", "image/jpg"};

    /** Unreadable bytes give empty data. */
    public static ExifData readFromBytes(byte[] jpeg) {
        ExifData data = new ExifData();
        if (jpeg != null) {
            // Read errors are caught in read, so whatever tags were read before the failure stay.
            read(data, new ByteArrayInputStream(jpeg));
        }
        return data;
    }

    public static ExifData readFromUri(Context context, Uri uri) {
        ExifData data = new ExifData();
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            read(data, in);
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(in);
        }
        return data;
    }

    static void read(ExifData data, InputStream in) {
        try {
            // Only the tags listed in ExifData.TAGS are copied.
            data.readFrom(new ExifInterface(in));
        } catch (Exception ignored) {
        }
    }

    public static void setSize(ExifData data, int width, int height) {
        data.setTag(ExifData.TAG_IMAGE_WIDTH, String.valueOf(width));
        data.setTag(ExifData.TAG_IMAGE_LENGTH, String.valueOf(height));
    }

    /** The bitmap is already upright, so the orientation goes back to normal. */
    public static void setSizeFromBitmap(ExifData data, Bitmap bitmap) {
        // Stores the bitmap's own size, which may differ from the source's when it was rotated or
        // scaled.
        setSize(data, bitmap.getWidth(), bitmap.getHeight());
        applyOrientation(data, 0);
    }

    /** Writes the orientation code for the clockwise rotation and returns the degrees. */
    public static int applyOrientation(ExifData data, int degrees) {
        int code;
        // Folds any angle into 0..359 first: -90 gives 270 and 450 gives 90. Angles that are not a
        // quarter turn, such as 45, store the normal orientation.
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                code = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                code = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                code = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                code = ExifInterface.ORIENTATION_NORMAL;
        }
        data.setTag(ExifData.TAG_ORIENTATION, String.valueOf(code));
        // Returns the degrees as given, not folded: -90 comes back as -90.
        return degrees;
    }

    /** Clockwise degrees of the stored orientation; 0 when there is none. */
    public static int readOrientation(ExifData data) {
        // Null data and a tag that is missing or not a number both give 0 degrees.
        Integer code = data == null ? null : data.getIntTag(ExifData.TAG_ORIENTATION);
        if (code == null) {
            return 0;
        }
        switch (code) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored and transposed codes also read as 0, so any flip in them is lost.
            default:
                return 0;
        }
    }

    /** The resolver's type, else the one of the file extension. */
    public static String getType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            // The extension is taken from the whole URI string and lowercased before lookup, so
            // "PHOTO.JPG" maps like "photo.jpg".
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    public static boolean hasType(String mimeType, String[] types) {
        if (mimeType != null) {
            for (String type : types) {
                // Case-insensitive, so "IMAGE/JPEG" matches "image/jpeg". A null type never
                // matches.
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Size from the image header; 0 x 0 when it can't be read. */
    public static Point getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is parsed; no pixels are allocated.
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(in);
        }
        // A failed decode can leave a negative size in options, and a stream that never opened
        // leaves the default 0; both give 0 here.
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
