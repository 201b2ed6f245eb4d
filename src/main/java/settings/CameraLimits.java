/*
 * Holds camera choice state. reset loads the capture mode, its ratio code and the camera index
 * from the default preferences. Callers fill the cameras list, and getCameraId and
 * hasAlternateCamera index into it. Static helpers return the mode preferences and the per-facing
 * files camera_front and camera_back, and parse sizes stored there.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import app.camera.CaptureMode;
import app.geometry.Size;

/**
 * The cameras found, the chosen one, and the capture mode with its aspect ratio (1 = 9:16,
 * 2 = 3:4, 3 = 1:1), kept in preferences. Sizes are kept per facing.
 */
public class CameraLimits {
    public static final long DEFAULT_MAX_FILE_SIZE_MB = 4000;
    /**
     * 4000 MB in decimal bytes is 4000 × 1000 × 1000 = 4,000,000,000, which is past int range,
     * hence long.
     */
    public static final long maxSizeBytes = DEFAULT_MAX_FILE_SIZE_MB * 1000 * 1000;

    public final Context context;
    /**
     * Empty until filled from outside, and getCameraId returns -1 while it is empty.
     */
    public final List<CameraInfo> cameras = new ArrayList<>();
    /**
     * Read from preferences without a check against cameras, so it may be out of range;
     * getCameraId guards against that.
     */
    public int cameraIndex;
    public int ratioMode;
    public CaptureMode captureMode;

    public static class CameraInfo {
        public final int id;
        public final boolean frontFacing;

        public CameraInfo(int id, boolean frontFacing) {
            this.id = id;
            this.frontFacing = frontFacing;
        }
    }

    public CameraLimits(Context context) {
        this.context = context;
        reset();
    }

    public static SharedPreferences getModePreferences(Context context) {
        return CameraUtils.getPreferences(context);
    }

    public static int getRatioMode(Context context, CaptureMode mode) {
        // With nothing stored the ratio code is 1 for VIDEO and 2 for any other mode.
        return getModePreferences(context).getInt("pref_aspect_ratio_" + mode.name(), mode == CaptureMode.VIDEO ? 1 : 2);
    }

    public static SharedPreferences getCameraPreferences(Context context, boolean front) {
        return context.getSharedPreferences(front ? "camera_front" : "camera_back", Context.MODE_PRIVATE);
    }

    /**
     * Reads a size stored as "WxH"; null when absent or unreadable.
     */
    public static Size getSizePreference(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, null);
        // x > 0 needs at least one character before the 'x', so a missing value or "x720" gives
        // null.
        int x = value != null ? value.indexOf('x') : -1;
        try {
            // "1920x1080" gives Size(1920, 1080); "1920x" throws NumberFormatException and so
            // yields null.
            return x > 0 ? new Size(Integer.parseInt(value.substring(0, x)), Integer.parseInt(value.substring(x + 1))) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void reset() {
        SharedPreferences prefs = getModePreferences(context);
        // valueOf throws IllegalArgumentException when the stored name matches no CaptureMode, and
        // it is not caught here.
        captureMode = CaptureMode.valueOf(prefs.getString("pref_camera_mode", CaptureMode.PHOTO.name()));
        // The ratio is looked up for the mode loaded just above, so this order matters.
        ratioMode = getRatioMode(context, captureMode);
        cameraIndex = prefs.getInt("pref_camera_index", 0);
    }

    public boolean isVideoMode() {
        return captureMode == CaptureMode.VIDEO;
    }

    public boolean isPhotoMode() {
        return captureMode == CaptureMode.PHOTO;
    }

    /**
     * Any mode other than VIDEO counts, not only PHOTO.
     */
    public boolean isStillCapable() {
        return captureMode != CaptureMode.VIDEO;
    }

    public int getCameraId() {
        return cameraIndex >= 0 && cameraIndex < cameras.size() ? cameras.get(cameraIndex).id : -1;
    }

    /**
     * Moves to the next camera in the list; false when there is no other camera.
     */
    public boolean hasAlternateCamera() {
        // This advances cameraIndex as it answers; canSwitchCamera asks without moving.
        if (cameras.size() < 2) {
            return false;
        }
        // Wraps to 0 after the last camera: with 3 cameras, index 2 becomes 0. The new index is
        // not written back to preferences here.
        cameraIndex = (cameraIndex + 1) % cameras.size();
        return true;
    }

    public boolean canSwitchCamera() {
        return cameras.size() >= 2;
    }
}
