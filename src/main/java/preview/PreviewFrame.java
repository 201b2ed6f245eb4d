package preview;

import pixels.PixelBuffer;

/**
 * The last preview frame the renderer read back.
 */
public class PreviewFrame {
    /**
     * May be reassigned, so read it once into a local before use.
     */
    public PixelBuffer pixels;

    public PreviewFrame(PixelBuffer pixels) {
        this.pixels = pixels;
    }
}
