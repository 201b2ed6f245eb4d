/*
 * Saves a bitmap, or the image behind an existing uri, through ImageSaver and reports the new Uri
 * to a UriCallback. An optional processor turns the input into a new bitmap first. For
 * EXIF-capable types the metadata comes from the uri or is built from dateTaken, then gets size,
 * orientation and GPS; other types are saved without metadata at orientation 0. Both the input and
 * processed bitmaps are recycled before dispatchResult.
 */
package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;

import exif.ExifData;
import exif.ExifUtils;
import image.pipeline.ImageProcessor;
import util.ImageSource;
import media.ImageSaver;

import java.util.TimeZone;

public class ImageSaveTask extends CallbackTask {
    public long dateTaken;
    public long dateModified;
    public Bitmap bitmap;
    public String mimeType;
    public ImageProcessor processor;
    public int orientation;
    public Location location;
    public UriCallback callback;
    public Uri uri;

    public ImageSaveTask(Context context, Handler handler, long taken, long modified, ImageProcessor processor, UriCallback callback) {
        super(context, handler);
        this.dateTaken = taken;
        this.dateModified = modified;
        this.processor = processor;
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        UriCallback callback = this.callback;
        if (callback != null) {
            callback.onUriReady(this.uri);
        }
    }

    @Override
    public void run() {
        Uri uri = this.uri;
        // With neither a uri nor a bitmap it returns without calling dispatchResult, so in that
        // case the callback is not invoked.
        if (uri == null && this.bitmap == null) {
            return;
        }
        Bitmap bitmap = this.bitmap;
        String requestedType = this.mimeType;
        // A missing or non-image type falls back to JPEG, e.g. video/mp4 becomes image/jpeg.
        boolean valid = requestedType != null && requestedType.startsWith("image/");
        String mimeType = valid ? requestedType : "image/jpeg";
        Location location = this.location;
        ImageProcessor processor = this.processor;
        Uri savedUri = null;
        if (processor != null) {
            ImageSource source;
            // A uri input is preferred over the bitmap when both are set.
            if (uri != null) {
                source = new ImageSource(this.context, uri);
                source.rotation = -1;
            } else if (bitmap != null) {
                source = new ImageSource();
                source.setBitmap(bitmap);
            } else {
                source = null;
            }
            bitmap = this.processor.processImage(source);
        }

        if (ExifUtils.hasType(mimeType, ExifUtils.EXIF_MIME_TYPES)) {
            ExifData metadata;
            if (uri != null) {
                metadata = ExifUtils.readFromUri(this.context, uri);
            } else {
                metadata = new ExifData();
                // Reached only if the processor returned null for a bitmap input, as the early
                // return already covers a missing uri and bitmap.
                if (bitmap == null) {
                    throw new RuntimeException("ImageSaveTask, bitmap is null");
                }
                long time = this.dateTaken;
                TimeZone timezone = TimeZone.getDefault();
                metadata.setDateTime(ExifData.TAG_DATE_TIME, time, timezone);
                metadata.setDateTime(ExifData.TAG_DATE_TIME_ORIGINAL, time, timezone);
                metadata.setDateTime(ExifData.TAG_DATE_TIME_DIGITIZED, time, timezone);
            }
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (this.processor != null) {
                    ExifUtils.setSizeFromBitmap(metadata, bitmap);
                } else {
                    ExifUtils.setSize(metadata, width, height);
                }
            }
            int orientation = this.orientation;
            int orientationDegrees;
            // The degrees passed to ImageSaver come from the requested orientation when nonzero,
            // otherwise from the metadata.
            if (orientation != 0) {
                orientationDegrees = ExifUtils.applyOrientation(metadata, orientation);
            } else {
                orientationDegrees = ExifUtils.readOrientation(metadata);
            }
            if (location != null) {
                metadata.setGpsLocation(location.getLatitude(), location.getLongitude());
            }
            ImageSaver saver = new ImageSaver(this.context, this.dateTaken, this.dateModified, mimeType, orientationDegrees);
            // The processed or given bitmap is saved if present; the uri's original content is
            // used otherwise.
            if (bitmap != null) {
                savedUri = saver.save(metadata, bitmap);
            } else if (uri != null) {
                savedUri = saver.save(metadata, uri);
            }
        } else {
            savedUri = new ImageSaver(this.context, this.dateTaken, this.dateModified, mimeType, 0).save(null, bitmap);
        }
        try {
            // Without a processor both references are the same bitmap, and the isRecycled check
            // stops a second recycle; failures here are only logged so the Uri is still
            // dispatched.
            if (!(this.bitmap == null || this.bitmap.isRecycled())) {
                this.bitmap.recycle();
            }
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.uri = savedUri;
        dispatchResult();
    }
}
