package pixels;

import java.nio.ByteBuffer;

/**
 * RGBA pixels read back from the renderer, bottom row first as GL reads them.
 */
public class PixelBuffer {
    /**
     * Row 0 is the bottom of the image, so flip the rows for a top-down bitmap.
     */
    public final ByteBuffer buffer;
    public final int width;
    public final int height;

    public PixelBuffer(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }
}
