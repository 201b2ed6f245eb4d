package screen;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cameradevice.CameraDevice.CameraSize;
import display.DisplayUtils;

public class ScreenUtils {
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * @return the display rotation in degrees.
     */
    public static int getDisplayRotation(Context context) {
        // getRotation gives 0..3, so the result is 0, 90, 180 or 270.
        return DisplayUtils.getDisplay(context).getRotation() * 90;
    }

    /**
     * Keeps the sizes whose long to short side ratio is the given one, with the width and height
     * within the bounds; a bound of 0 is open.
     */
    public static List<CameraSize> filterSizes(List<CameraSize> sizes, int minWidth, int maxWidth,
                                               int minHeight, int maxHeight, double ratio) {
        // A null list gives null, and an empty list gives an empty result.
        if (sizes == null) {
            return null;
        }
        List<CameraSize> result = new ArrayList<>();
        for (CameraSize size : sizes) {
            // Orientation does not matter: 1920x1080 and 1080x1920 both give 1.777..., so the
            // ratio passed must be 1 or more.
            double r = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            // Sizes within 0.01 of the ratio match, so 16:9 may be passed as 1.7778.
            if (Math.abs(r - ratio) < 0.01 && size.width >= minWidth && (maxWidth == 0 || size.width <= maxWidth)
                    && size.height >= minHeight && (maxHeight == 0 || size.height <= maxHeight)) {
                result.add(size);
            }
        }
        return result;
    }

    /**
     * @return the first size whose height is nearest the given one, or null for no sizes.
     */
    public static CameraSize findClosestSize(List<CameraSize> sizes, int height) {
        CameraSize best = null;
        // sizes must not be null.
        for (CameraSize size : sizes) {
            // The strict comparison keeps the earlier size on a tie: for 720, a 700 listed before
            // a 740 wins.
            if (best == null || Math.abs(size.height - height) < Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on; with centiseconds ".cc" follows.
     */
    public static String formatDuration(long millis, boolean centiseconds) {
        long seconds = millis / 1000;
        String text = seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        // 61234 ms gives "1:01" and, with centiseconds, "1:01.23". 3725000 ms gives "1:02:05".
        return centiseconds ? text + String.format(Locale.US, ".%02d", millis % 1000 / 10) : text;
    }
}
