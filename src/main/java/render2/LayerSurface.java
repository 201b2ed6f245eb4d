package render2;

/**
 * A drawable with its own pixels that a LayerCanvas takes as a layer.
 */
public abstract class LayerSurface implements Drawable {
    /** Set while a canvas holds on to the layers' bitmaps. */
    public static final ThreadLocal<Object> reference = new ThreadLocal<>();
}
