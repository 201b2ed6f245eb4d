/*
 * Static float clamping, and an argument check that throws IllegalArgumentException.
 */
package util;

/**
 * Small checks and clamps.
 */
public final class Utils {

    public static float clamp(float value, float min, float max) {
        // The result is never below min, so min wins if min exceeds max.
        return Math.max(min, Math.min(max, value));
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
