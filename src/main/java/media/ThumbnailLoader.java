/*
 * Produces small preview bitmaps for content URIs, choosing the image or video path from the MIME
 * type the content resolver reports. Both paths try the media store's own thumbnail first and fall
 * back to decoding the content themselves. Every failure returns null rather than throwing.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Size;

import util.ImageSource;

/**
 * Small previews of saved media: the media store's thumbnail where there is one, else a sampled
 * decode or a video frame.
 */
public final class ThumbnailLoader {

    public static Bitmap loadThumbnail(Context context, Uri uri, int size) {
        String type = context.getContentResolver().getType(uri);
        // A null MIME type, or any type not starting with "video/", takes the image path.
        if (type != null && type.startsWith("video/")) {
            return loadVideoThumbnail(context, uri, size);
        }
        return loadImageThumbnail(context, uri, size);
    }

    public static Bitmap loadImageThumbnail(Context context, Uri uri, int size) {
        Bitmap thumb = loadStoreThumbnail(context, uri, size);
        if (thumb != null) {
            return thumb;
        }
        // The fallback decode is bounded by size through maxDimension, and any exception from
        // loading is turned into null.
        ImageSource source = new ImageSource(context, uri);
        source.maxDimension = size;
        source.rotation = -1;
        try {
            return source.loadBitmap();
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap loadVideoThumbnail(Context context, Uri uri, int size) {
        Bitmap thumb = loadStoreThumbnail(context, uri, size);
        if (thumb != null) {
            return thumb;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            Bitmap frame = retriever.getFrameAtTime();
            // A missing frame, or one already within size on its longer side, is returned as is,
            // so frames are never scaled up.
            if (frame == null || Math.max(frame.getWidth(), frame.getHeight()) <= size) {
                return frame;
            }
            // The longer side is scaled to size and the aspect ratio is kept, e.g. a 1920x1080
            // frame with size 320 gives scale 1/6 and a 320x180 result.
            float scale = (float) size / Math.max(frame.getWidth(), frame.getHeight());
            return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released on every path, and an error while releasing is dropped so
            // it cannot replace the value being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    static Bitmap loadStoreThumbnail(Context context, Uri uri, int size) {
        // ContentResolver.loadThumbnail exists from API 29. Below that, or when it throws, null
        // tells the caller to decode the content itself.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                return context.getContentResolver().loadThumbnail(uri, new Size(size, size), null);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
