package image.pipeline;

import android.graphics.Bitmap;

import util.ImageSource;

/**
 * Renders an image source into a new bitmap.
 */
public interface ImageProcessor {
    /**
     * Each call returns a new bitmap, which the caller then owns.
     */
    Bitmap processImage(ImageSource source);
}
