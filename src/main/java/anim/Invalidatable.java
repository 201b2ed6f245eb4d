package anim;

/**
 * Target that a {@link FrameScheduler} forwards invalidation to.
 */
public interface Invalidatable {
    /**
     * FrameScheduler implements this as well, so its target may be another scheduler.
     */
    void invalidate();
}
