/*
 * Names the two storage kinds, internal storage and SD card.
 */
package media;

import java.util.regex.Pattern;

public enum StorageType {
    INTERNAL,
    SDCARD;

    static {
        Pattern.compile("/");
    }
}
