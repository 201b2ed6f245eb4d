package task;

import exif.ExifData;

/**
 * Receives a capture result kept in memory: the JPEG bytes and their EXIF.
 */
public interface JpegResultCallback {
    void onJpegResult(byte[] jpeg, ExifData exif);
}
