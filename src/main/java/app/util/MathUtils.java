package app.util;

public final class MathUtils {
    /**
     * Returns base + (a - b) * t, so lerp(y1, y0, t, y0) runs from y0 at t 0 to y1 at t 1.
     */
    public static float lerp(float a, float b, float t, float base) {
        // t outside 0..1 extrapolates; nothing is clamped.
        return (a - b) * t + base;
    }
}
