/*
 * Checked exception for malformed EXIF data, carrying only a message.
 */
package peach.lib.exif;

public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException(String m) {
        super(m);
    }
}
