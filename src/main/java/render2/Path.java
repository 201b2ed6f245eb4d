package render2;

/**
 * A path a Canvas2 can draw; the layers draw none.
 */
public class Path {
}
