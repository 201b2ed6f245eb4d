package exif;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import io.IoUtils;

/**
 * EXIF tags of one picture, kept as a map of tag name to value and written into JPEG files with
 * ExifInterface.
 */
public class ExifData {
    public static final String TAG_DATE_TIME = ExifInterface.TAG_DATETIME;
    public static final String TAG_DATE_TIME_ORIGINAL = ExifInterface.TAG_DATETIME_ORIGINAL;
    public static final String TAG_DATE_TIME_DIGITIZED = ExifInterface.TAG_DATETIME_DIGITIZED;
    public static final String TAG_IMAGE_WIDTH = ExifInterface.TAG_IMAGE_WIDTH;
    public static final String TAG_IMAGE_LENGTH = ExifInterface.TAG_IMAGE_LENGTH;
    public static final String TAG_ORIENTATION = ExifInterface.TAG_ORIENTATION;

    /** Tags read from a source and written back; the rest of a source's EXIF travels with its bytes. */
    public static final String[] TAGS = {
            TAG_DATE_TIME, TAG_DATE_TIME_ORIGINAL, TAG_DATE_TIME_DIGITIZED, TAG_IMAGE_WIDTH, TAG_IMAGE_LENGTH,
            TAG_ORIENTATION, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF};

    /**
     * Keeps insertion order, so tags are written in the order they were set.
     */
    public final Map<String, String> tags = new LinkedHashMap<>();

    /**
     * A null value removes the tag, so it isn't written.
     */
    public void setTag(String tag, String value) {
        if (value == null) {
            tags.remove(tag);
        } else {
            tags.put(tag, value);
        }
    }

    public String getTag(String tag) {
        return tags.get(tag);
    }

    /** Returns null when the tag is absent or not a number. */
    public Integer getIntTag(String tag) {
        String value = tags.get(tag);
        try {
            // Surrounding spaces are allowed, e.g. " 6" gives 6.
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Stores the time as EXIF "yyyy:MM:dd HH:mm:ss" local time of the zone. */
    public void setDateTime(String tag, long millis, TimeZone timeZone) {
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        format.setTimeZone(timeZone);
        setTag(tag, format.format(new Date(millis)));
    }

    public void setGpsLocation(double latitude, double longitude) {
        setTag(ExifInterface.TAG_GPS_LATITUDE, toRational(latitude));
        // The value is unsigned and the sign goes into the ref tag, e.g. -33.25 gives
        // "33/1,15/1,0/1000" and "S".
        setTag(ExifInterface.TAG_GPS_LATITUDE_REF, latitude >= 0 ? "N" : "S");
        setTag(ExifInterface.TAG_GPS_LONGITUDE, toRational(longitude));
        setTag(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude >= 0 ? "E" : "W");
    }

    /** Degrees as "d/1,m/1,s/1000", e.g. 48.5 gives "48/1,30/1,0/1000". */
    static String toRational(double degrees) {
        degrees = Math.abs(degrees);
        int d = (int) degrees;
        double minutes = (degrees - d) * 60;
        int m = (int) minutes;
        // Seconds in thousandths, e.g. 12.3456 s gives 12346/1000.
        long s = Math.round((minutes - m) * 60000);
        return d + "/1," + m + "/1," + s + "/1000";
    }

    /** Bytes written to the stream become the file; on close the tags are written into it. */
    public OutputStream openOutputStream(final String path) throws IOException {
        return new FileOutputStream(path) {
            boolean closed;

            @Override
            public void close() throws IOException {
                // The file is closed before apply, so the whole picture is on disk when
                // ExifInterface opens it.
                super.close();
                if (!closed) {
                    // Set before apply, so a second close never applies again, even if the first
                    // apply failed.
                    closed = true;
                    apply(path);
                }
            }
        };
    }

    /** Copies the stream to the file, then writes the tags into it. */
    public void writeStream(InputStream in, String path) throws IOException {
        OutputStream out = openOutputStream(path);
        try {
            IoUtils.copy(in, out);
        } finally {
            out.close();
        }
    }

    /** Writes the JPEG with these tags applied. */
    public void writeTo(byte[] jpeg, OutputStream out) throws IOException {
        // ExifInterface edits a file, so the bytes pass through a temp file, which is deleted even
        // on failure.
        File temp = File.createTempFile("exif", ".jpg");
        try {
            writeStream(new ByteArrayInputStream(jpeg), temp.getPath());
            InputStream in = new FileInputStream(temp);
            try {
                IoUtils.copy(in, out);
            } finally {
                in.close();
            }
        } finally {
            temp.delete();
        }
    }

    /** Reads this class's tags from a parsed source. */
    public void readFrom(ExifInterface exif) {
        for (String tag : TAGS) {
            String value = exif.getAttribute(tag);
            // Tags absent in the source keep any value already set.
            if (value != null) {
                tags.put(tag, value);
            }
        }
    }

    /** Only JPEG files take the tags; other files are left as they are. */
    public void apply(String path) throws IOException {
        // With no tags the file is left unopened.
        if (tags.isEmpty() || !isJpeg(path)) {
            return;
        }
        ExifInterface exif = new ExifInterface(path);
        for (Map.Entry<String, String> entry : tags.entrySet()) {
            exif.setAttribute(entry.getKey(), entry.getValue());
        }
        exif.saveAttributes();
    }

    static boolean isJpeg(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            // The JPEG start marker; an empty or one-byte file gives false.
            return in.read() == 0xFF && in.read() == 0xD8;
        } finally {
            in.close();
        }
    }
}
