/*
 * Treats Camera2 as available exactly when the device runs Lollipop or later.
 */
package compat;

public class Camera2Support {
    public static boolean isSupported() {
        return ApiLevels.isLollipopOrLater();
    }
}
