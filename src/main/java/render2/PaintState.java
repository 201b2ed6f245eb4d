package render2;

/**
 * The paint settings a Canvas2 reports; the layers set none.
 */
public class PaintState {
}
