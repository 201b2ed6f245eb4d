package anim;

/**
 * An easing curve that maps a fraction of time to a fraction of progress.
 */
public interface Easing {
    /**
     * Nothing here limits t or the returned value to any range.
     */
    float getValue(float t);
}
