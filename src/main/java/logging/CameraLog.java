package logging;

import android.util.Log;

/**
 * Log tags for the camera views, checked against the platform's loggable levels.
 */
public class CameraLog {
    public static class Tag {
        public final String value;

        public Tag(String value) {
            this.value = value;
        }
    }

    public static final Tag defaultTag = new Tag("CAM_Log");

    public static boolean isLoggable(Tag tag, int level) {
        // Uses the platform check, so the level can be set per tag through the log.tag system
        // property.
        return Log.isLoggable(tag.value, level);
    }
}
