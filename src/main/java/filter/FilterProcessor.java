package filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import pixels.PixelBuffer;

/**
 * Turns pixels read back from GL into an upright bitmap.
 */
public class FilterProcessor {
    public static Bitmap toBitmap(PixelBuffer pixels) {
        Bitmap raw = Bitmap.createBitmap(pixels.width, pixels.height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's position, so it is set back to 0 first.
        pixels.buffer.rewind();
        raw.copyPixelsFromBuffer(pixels.buffer);
        // GL rows start at the bottom, so the image is flipped vertically.
        Bitmap upright = Bitmap.createBitmap(pixels.width, pixels.height, Bitmap.Config.ARGB_8888);
        Matrix flip = new Matrix();
        // Scaling by -1 about the middle row maps row y to height - y.
        flip.setScale(1f, -1f, 0f, pixels.height / 2f);
        new Canvas(upright).drawBitmap(raw, flip, null);
        // raw is only needed for the draw.
        raw.recycle();
        return upright;
    }
}
