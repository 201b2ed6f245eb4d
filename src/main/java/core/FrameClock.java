package core;

/**
 * The time of the frame being drawn, in milliseconds, set by whoever drives the drawing.
 */
public final class FrameClock {
    /**
     * Not volatile: a thread other than the writer may read a stale value.
     */
    public static long frameTime;
}
