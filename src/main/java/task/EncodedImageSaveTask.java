/*
 * Saves already encoded image bytes through ImageSaver and reports the resulting Uri to a
 * UriCallback. run reads EXIF from data and folds in the requested orientation; with a processor
 * the bytes are decoded, processed and saved as a bitmap with updated size, otherwise the original
 * bytes are saved with that orientation. data must be set before run.
 */
package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import exif.ExifData;
import exif.ExifUtils;
import image.pipeline.ImageProcessor;
import imaging.BitmapUtils;
import util.ImageSource;
import media.ImageSaver;

public class EncodedImageSaveTask extends CallbackTask {
    public long dateTaken;
    public int orientation;
    public byte[] data;
    public ImageProcessor processor;
    public String fileName;
    public UriCallback callback;
    public Uri uri;

    public EncodedImageSaveTask(Context context, Handler handler, long taken, UriCallback cb) {
        super(context, handler);
        this.dateTaken = taken;
        this.callback = cb;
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
        Bitmap bitmap = null;
        ExifData metadata = ExifUtils.readFromBytes(this.data);
        // The orientation returned here goes to ImageSaver unless the processor path replaces it.
        int orientation = ExifUtils.applyOrientation(metadata, this.orientation);
        ImageProcessor processor = this.processor;
        if (processor != null) {
            Bitmap decoded = BitmapUtils.decodeBytes(this.data, -1, -1);
            ImageSource source = new ImageSource();
            if (source.bitmap != null) {
                source.release();
            }
            source.bitmap = decoded;
            source.orientation = orientation;
            source.ownsBitmap = true;
            source.decoded = true;
            bitmap = this.processor.processImage(source);
            ExifUtils.setSizeFromBitmap(metadata, bitmap);
            // the processed bitmap is already rotated
            orientation = 0;
        }

        Uri savedUri;
        // dateTaken serves as both date arguments, and fileName is passed through as given.
        ImageSaver saver = new ImageSaver(this.context, this.dateTaken, this.dateTaken, "image/jpeg", orientation, this.fileName);
        if (bitmap != null) {
            savedUri = saver.save(metadata, bitmap);
        } else {
            // With neither a processed bitmap nor data, no file is written and the callback gets
            // null.
            savedUri = null;
            if (this.data != null) {
                savedUri = saver.save(metadata, this.data);
            }
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        this.uri = savedUri;
        dispatchResult();
    }
}
