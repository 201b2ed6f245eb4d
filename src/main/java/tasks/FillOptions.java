package tasks;

/**
 * How a solid rectangle is to be made: rotated, alternate, blank, or of a size.
 */
public class FillOptions {
    public boolean rotated;
    public boolean alternate;
    public boolean blank;
    public int width;
    public int height;
}
