package render2;

/**
 * The paint settings a LayerCanvas reports; the layers set none.
 */
public class PaintState {
}
