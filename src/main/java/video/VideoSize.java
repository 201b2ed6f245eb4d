/*
 * Reads a video's width, height, rotation and duration from its metadata once, in the constructor.
 * For quarter-turn rotations it swaps width and height, so the fields give the size as displayed.
 * A runtime failure keeps what was read before it and leaves the rest at zero, and the retriever
 * is released in every case.
 */
package video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/**
 * Display size (rotation applied) and duration in milliseconds of a video.
 */
public class VideoSize {
    public int width;
    public int height;
    public int rotation;
    public long duration;

    public VideoSize(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // For example, a 1920x1080 stream tagged 90 becomes width 1080 and height 1920, while
            // 0 and 180 keep the order.
            if (rotation % 180 != 0) {
                int w = width;
                width = height;
                height = w;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try { retriever.release(); } catch (Exception ignored) {}
        }
    }

    private static int parse(String value) {
        try {
            // Missing or non-numeric metadata counts as 0, so a failed field never aborts the
            // other reads.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
