package render2;

/**
 * Something that draws itself on a LayerCanvas.
 */
public interface Drawable {
    int getWidth();

    int getHeight();

    void drawSized(LayerCanvas canvas, int x, int y);

    /**
     * Draws into the given box. drawSized uses the drawable's own size.
     */
    void drawAt(LayerCanvas canvas, int x, int y, int width, int height);
}
