package touch;

/**
 * Where a touch ended, with the size of the view it ended in.
 */
public class TouchCoordinate {
    /**
     * All four fields are final, so a coordinate never changes once made.
     */
    public final float x, y, maxX, maxY;

    public TouchCoordinate(float x, float y, float maxX, float maxY) {
        this.x = x;
        this.y = y;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
