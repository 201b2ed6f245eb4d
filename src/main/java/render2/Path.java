package render2;

/**
 * A path a LayerCanvas can draw; the layers draw none.
 */
public class Path {
}
