package display;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display lookup with the metrics cached by its callers.
 */
public final class DisplayUtils {
    public static DisplayMetrics metrics;

    public static Display getDisplay(Context context) {
        // A context without a window manager gives null here and a NullPointerException.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
