package render2;

/**
 * Something that draws itself on a Canvas2.
 */
public interface Drawable {
    int getWidth();

    int getHeight();

    void drawSized(Canvas2 canvas, int x, int y);

    void drawAt(Canvas2 canvas, int x, int y, int width, int height);
}
