package anim;

/**
 * Clock handed to a {@link FrameScheduler}.
 */
public abstract class Clock {

    /**
     * Concrete clock with no behaviour of its own, since Clock is abstract.
     */
    public static class DefaultClock extends Clock {}
}
