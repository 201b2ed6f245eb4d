package app.gl.filter;

/**
 * Constants shared by the GL filters.
 */
public final class GlBase {

    /**
     * Public and mutable, so a write changes it for every filter.
     */
    public static final float[] IDENTITY_MATRIX = {
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1,
    };
}
