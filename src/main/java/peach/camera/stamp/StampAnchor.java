package peach.camera.stamp;

/**
 * Places where a stamp can sit. The names are the preference keys of the stored stamps, and the
 * order is the one StampPreview lays out: centre, then the four corners.
 */
public enum StampAnchor {
    /**
     * Renaming a constant orphans any stamp saved under the old preference key.
     */
    CENTER(0.5f, 0.5f),
    TOP_LEFT(0f, 0f),
    BOTTOM_LEFT(0f, 1f),
    TOP_RIGHT(1f, 0f),
    BOTTOM_RIGHT(1f, 1f);

    /** Width of the stamp as a fraction of the frame or preview width. */
    public final float scale = 0.3f;
    /** Horizontal position, 0 (left) to 1 (right). */
    public final float x;
    /** Vertical position, 0 (top) to 1 (bottom). */
    public final float y;

    StampAnchor(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
