/*
 * True when the device runs Android Lollipop (API 21) or later.
 */
package compat;

import android.os.Build;

public class ApiLevels {
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
