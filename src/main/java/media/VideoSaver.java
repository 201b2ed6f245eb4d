/*
 * Prepares a video file in the album folder and its media store entry, which a recorder then
 * writes through a file descriptor. The constructor picks an unused "VID_" name from the current
 * time. getOrInsertUri inserts the row and caches the uri, and openFileDescriptor opens that entry
 * read-write and keeps the descriptor. When recording ends, updateMetadata closes the descriptor
 * and adds duration and size, or deleteFile closes it and removes the file. openFileDescriptor
 * returns null until a uri exists.
 */
package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import analytics.Analytics;

import config.BuildConfig;

import io.IoUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoSaver {
    public final long dateTaken;
    public final String mimeType;
    public final ContentResolver resolver;
    public final String displayName;
    public final String filePath;
    public Uri uri;
    // The entry's open descriptor: kept until the metadata is written or the file is deleted
    public ParcelFileDescriptor descriptor;

    public Uri getOrInsertUri() {
        // Once an insert succeeds, the cached uri is returned from then on. After a failure uri
        // stays null, so the next call tries the insert again.
        if(uri == null) {
            final ContentResolver resolver = this.resolver;
            final long dateTaken = this.dateTaken;
            final String displayName = this.displayName;
            final String mimeType = this.mimeType;
            final String filePath = this.filePath;
            try {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
                values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
                values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
                if(BuildConfig.debug) {
                }
                // DATA points the row at the path chosen in the constructor.
                values.put(MediaStore.Video.Media.DATA, filePath);
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Throwable throwable) {
                Log.e("VideoSaver", "failed to add video to media store", throwable);
            }
        }
        return uri;
    }

    /**
     * Closes the descriptor. Returns false when there is no path, when the file doesn't exist, or
     * when the delete fails.
     */
    public boolean deleteFile(){
        if(BuildConfig.debug) {
        }
        // The descriptor is closed before the file is removed.
        IoUtils.closeQuietly(descriptor);
        if(filePath != null){
            File file = new File(filePath);
            if(file.exists()) {
                // Only the file goes; any media store row for it stays.
                return file.delete();
            }
        }
        return false;
    }

    /**
     * Closes the descriptor, as the recording is over. Does nothing more and returns false until
     * a uri exists; true only when at least one row was updated.
     */
    public boolean updateMetadata(int width,int height,long duration){
        IoUtils.closeQuietly(descriptor);
        if(uri != null){
            // Capacity 4 covers the three size fields plus IS_PENDING in debug builds.
            final ContentValues values = new ContentValues(4);
            values.put(MediaStore.Video.Media.DURATION, duration);
            values.put(MediaStore.Video.Media.WIDTH, width);
            values.put(MediaStore.Video.Media.HEIGHT, height);
            if (BuildConfig.debug) {
                values.put(MediaStore.Video.Media.IS_PENDING, 0);
            }
            try {
                int rows = resolver.update(uri, values, null, null);
                // Updating one row gives true. An exception is reported with the uri text and ends
                // as false.
                return rows > 0;
            } catch (Exception e){
                Analytics.report(new RuntimeException(uri.toString(),e));
            }
        }
        return false;
    }



    public FileDescriptor openFileDescriptor() throws FileNotFoundException {
        if(uri != null) {
            // Kept in the field so that updateMetadata or deleteFile can close it once recording
            // is over.
            descriptor = resolver.openFileDescriptor(this.uri,"rw");
            return descriptor.getFileDescriptor();
        }
        return null;
    }

    public VideoSaver(Context context, long dateTaken, long now, String mimeType){
        this.resolver = context.getContentResolver();
        this.dateTaken = dateTaken;
        this.mimeType = mimeType;
        this.uri = null;
        StorageManager storage = StorageManager.getInstance();
        // For example, a start at 09:30:00 gives a base ending in "_093000". getUniqueFile then
        // adds the extension for the type, such as ".mp4" for "video/mp4".
        File video = storage.getUniqueFile(new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss").format(new Date(now)), mimeType);
        this.displayName = video.getName();
        this.filePath = StorageManager.getInstance().albumPath + "/" + this.displayName;
    }
}
