/*
 * Lazily created singleton that holds the album paths under the public DCIM directory and a cached
 * free-space figure. It also offers helpers to name files and measure space. The constructor sets
 * the base directory and album name, then updatePaths derives the absolute and relative album
 * paths. buildFile maps a MIME type to an extension, and getUniqueFile looks for an unused name
 * and prepares the folder. getAvailableSpace queries the file system, and SpaceUpdater stores its
 * result in remainingSpace under lock.
 */
package media;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageManager {
    public static final String dcimDirName = Environment.DIRECTORY_DCIM;
    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(dcimDirName).toString();
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public static volatile StorageManager instance = null;
    public final Object lock = new Object();
    /**
     * Placeholder figure used until a space query replaces it.
     */
    public long remainingSpace = 10000000;

    public interface SpaceCallback {
        public void onSpaceAvailable(long bytes);
    }

    public String albumName;
    public String albumPath;
    public String relativeAlbumPath;
    public String baseDirectory;

    public static StorageManager getInstance(){
        if(instance == null){
            synchronized(StorageManager.class) {
                if(instance == null) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }
    public StorageManager(){
        StorageType storageType = StorageType.INTERNAL;
        this.baseDirectory = dcimPath;
        this.albumName = "Album";
        // Must run after baseDirectory and albumName are set. If either changes later, albumPath
        // and relativeAlbumPath stay stale until this is called again.
        updatePaths();
    }

    public File buildFile(String fileName,String mimeType) {
        // Example: fileName "IMG_1" with "IMAGE/PNG" lowercases to "image/png" and gives
        // albumPath/IMG_1.png. "image/webp" falls to the default and gets ".jpg". "audio/mpeg" or
        // a null type leave extension null and throw.
        String prefix = this.albumPath;
        StringBuilder filePath = new StringBuilder(fileName);
        String extension = null;
        if (mimeType != null) {
            mimeType = mimeType.toLowerCase();
            switch (mimeType) {
                case "image/jpeg":
                case "image/jpg":
                    extension = ".jpg";
                    break;
                case "image/png":
                    extension = ".png";
                    break;
                case "image/gif":
                    extension = ".gif";
                    break;
                case "video/3gpp":
                    extension = ".3gp";
                    break;
                case "video/mp4":
                    extension = ".mp4";
                    break;
                default:
                    if (mimeType.startsWith("image/")) {
                        extension = ".jpg";
                    } else if (mimeType.startsWith("video/")) {
                        extension = ".mp4";
                    }
            }
        }
        if (extension == null) {
            throw new IllegalArgumentException("Invalid mimeType: " + mimeType);
        }
        filePath.append(extension);
        return new File(prefix,filePath.toString());
    }

    public File getUniqueFile(final String baseName,String mimeType){
        File file = buildFile(baseName,mimeType);
        if (file.exists()) {
            // Tries at most 100 numbered names. If the base name and every name from "_1" to
            // "_100" exist, the loop ends and the existing "_100" file is returned.
            for (int i = 1; i <= 100; i++) {
                file = buildFile(baseName + "_" + i,mimeType);
                if (!file.exists()) {
                    return file;
                }
            }
        } else {
            // The parent folder is prepared only when the first name is free. A failed mkdirs or a
            // parent that is not a directory is logged, and the file is still returned.
            File parent = file.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    Log.e("MediaStorage", new StringBuilder("Failed to create parent directory for file: ").append(file.getAbsolutePath()).toString());
                }
            } else {
                if (!parent.isDirectory()) {
                    Log.e("MediaStorage", new StringBuilder("Failed to create parent directory for file: ").append(file.getAbsolutePath()).toString());
                }
            }
        }
        return file;
    }

    /** Returns the free bytes, or -2 while checking, -1 when unavailable and -3 when the query fails. */
    public long getAvailableSpace(String absoluteStoragePath) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_CHECKING.equals(state)) {
            return -2L;
        }
        // Any state other than mounted, including mounted read-only, gives -1.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return -1L;
        }

        File dir = new File(absoluteStoragePath);
        if (!dir.exists()) {
            // Creates the folder so StatFs has a path to query. The mkdirs result is ignored
            // because the isDirectory check below catches a failure.
            dir.mkdirs();
        }
        if (!dir.isDirectory()) {
            return -1L;
        }

        try {
            StatFs stat = new StatFs(absoluteStoragePath);
            // Free bytes are available blocks times block size. For example, 1000 blocks of 4096
            // bytes give 4,096,000.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -3L;
    }
    public final void updatePaths() {
        // With the defaults this gives dcimPath + "/Album" and "DCIM/Album".
        albumPath = baseDirectory + "/" + albumName;
        relativeAlbumPath = dcimDirName + "/" + albumName;
    }
}
