package render2;

import tasks.FillOptions;

/**
 * A rectangle that is drawn with {@link LayerCanvas#fillRect} using its kind.
 */

public class Orientation implements Drawable {

    /**
     * The kind passed to {@link LayerCanvas#fillRect}.
     */
    public final int kind;

    /**
     * The dimensions of the rectangle.
     */
    public int height;
    public int width;

    /**
     * @param kind The kind passed to {@link LayerCanvas#fillRect}.
     */
    public Orientation(int kind) {
        this.kind = kind;
        // Starts at 1 by 1 until a caller changes the size.
        width = 1;
        height = 1;
    }

    /**
     * Whether this rectangle is of kind 3.
     */
    public boolean isRotated() {
        // This depends only on kind, not on whether the dimensions were swapped.
        return kind == 3;
    }

    /**
     * Create a rectangle. With a preference of 3 the width and height are swapped.
     *
     * @param kind       The kind passed to {@link LayerCanvas#fillRect}.
     * @param width      The first dimension.
     * @param height     The second dimension.
     * @param preference Selects how the dimensions are stored.
     */
    public Orientation(int kind, int width, int height, int preference) {
        // Only preference 3 swaps width and height. 2, 4 and every other value store them as
        // given.
        switch (preference) {
            case 2:
                this.kind = kind;
                this.width = width;
                this.height = height;
                break;
            case 3:
                this.kind = kind;
                this.height = width;
                this.width = height;
                break;
            case 4:
                this.kind = kind;
                this.width = width;
                this.height = height;
                break;
            default:
                this.kind = kind;
                this.width = width;
                this.height = height;
                break;
        }
    }

    public static Orientation fromOptions(FillOptions options) {
        // Rotated is checked first, so it wins over alternate and blank. It gives kind 3 with zero
        // size.
        if (options.rotated) {
            return new Orientation(3, 0, 0, 3);
        }
        else if (options.alternate) {
            // Alternate gives kind 2 with zero size. Swapping two zeros has no effect.
            return new Orientation(2, 0, 0, 3);
        }
        else if (options.blank) {
            return identity();
        }
        else {
            // Only this last branch takes width and height from the options, with kind 1.
            return fromSize(options.width, options.height);
        }
    }

    /**
     * Returns a rectangle of kind 0 with no size.
     *
     * @see #isRotated
     */
    public static Orientation identity() {
        return new Orientation(0, 0, 0, 3);
    }

    /**
     * Returns a rectangle of kind 1 with the given dimensions.
     */
    public static Orientation fromSize(int width, int height) {
        return new Orientation(1, width, height, 2);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void drawAt(LayerCanvas canvas, int x, int y, int xorig, int yorig) {
        // The last two arguments are used as the size, and the stored width and height are
        // ignored.
        canvas.fillRect(x, y, xorig, yorig, kind);
    }

    /**
     * {@inheritDoc}
     */
    @Override public void drawSized(LayerCanvas canvas, int x, int y) {
        // Unlike drawAt, this uses the stored dimensions.
        canvas.fillRect(x, y, this.width, this.height, kind);
    }

    /**
     * {@inheritDoc}
     */
    @Override public int getHeight() {
        return height;
    }

    /**
     * {@inheritDoc}
     */
    @Override public int getWidth() {
        return width;
    }
}
