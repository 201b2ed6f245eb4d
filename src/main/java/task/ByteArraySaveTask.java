/*
 * Encodes a bitmap or passes through existing JPEG bytes, attaching EXIF metadata, and returns
 * both to a JpegResultCallback without writing any file. run reads metadata from data or builds it
 * from timestamp, optionally runs the processor, records size, orientation and GPS, compresses any
 * bitmap to JPEG at quality 85, then calls dispatchResult so onComplete hands data and metadata to
 * the callback.
 */
package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import exif.ExifData;
import exif.ExifUtils;
import image.pipeline.ImageProcessor;
import util.ImageSource;

import java.io.ByteArrayOutputStream;
import java.util.TimeZone;

public class ByteArraySaveTask extends SaveBaseTask {
    public JpegResultCallback callback;
    public ExifData metadata;

    public ByteArraySaveTask(Context context, Handler handler, JpegResultCallback callback) {
        super(context, handler);
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        JpegResultCallback callback = this.callback;
        if (callback != null) {
            byte[] data = this.data;
            ExifData metadata = this.metadata;
            callback.onJpegResult(data, metadata);
        }
    }

    @Override
    public void run() {
        Bitmap bitmap = this.bitmap;
        ExifData metadata;
        byte[] data = this.data;
        // Existing bytes keep their own EXIF; otherwise the timestamp is written to all three date
        // tags in the device's default time zone.
        if (data != null) {
            metadata = ExifUtils.readFromBytes(data);
        } else {
            metadata = new ExifData();
            long time = this.timestamp;
            TimeZone timezone = TimeZone.getDefault();
            metadata.setDateTime(ExifData.TAG_DATE_TIME, time, timezone);
            metadata.setDateTime(ExifData.TAG_DATE_TIME_ORIGINAL, time, timezone);
            metadata.setDateTime(ExifData.TAG_DATE_TIME_DIGITIZED, time, timezone);
        }

        // The processor is fed the encoded bytes in preference to the bitmap, or a null source
        // when neither is set; its output replaces the bitmap.
        if (this.processor != null) {
            ImageSource source;
            if (data != null) {
                source = new ImageSource();
                source.jpegData = data;
            } else {
                if (bitmap != null) {
                    source = new ImageSource();
                    source.setBitmap(bitmap);
                } else {
                    source = null;
                }
            }
            bitmap = this.processor.processImage(source);
        }

        if (bitmap != null) {
            int width = bitmap.getWidth();
            this.width = width;
            int height = bitmap.getHeight();
            ImageProcessor processor = this.processor;
            if (processor != null) {
                ExifUtils.setSizeFromBitmap(metadata, bitmap);
            } else {
                ExifUtils.setSize(metadata, width, height);
            }
        } else {
            this.width = metadata.getIntTag(ExifData.TAG_IMAGE_WIDTH);
            metadata.getIntTag(ExifData.TAG_IMAGE_LENGTH).intValue();
        }

        // A nonzero orientation is written into the metadata; 0 keeps whatever orientation the
        // metadata already holds.
        if (this.orientation != 0) {
            ExifUtils.applyOrientation(metadata, this.orientation);
        } else {
            ExifUtils.readOrientation(metadata);
        }
        if (this.location != null) {
            metadata.setGpsLocation(this.location.getLatitude(), this.location.getLongitude());
        }
        byte[] jpeg = data;
        // The encoded bitmap replaces data and is recycled, so callers must not reuse it; with no
        // bitmap the original bytes go out unchanged.
        if (bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
            jpeg = byteArrayOutputStream.toByteArray();
            bitmap.recycle();
        }

        this.data = jpeg;
        this.metadata = metadata;
        dispatchResult();
    }
}
