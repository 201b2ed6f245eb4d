/*
 * Loads menu thumbnails, sharing decoded bitmaps across all instances through one static LRU cache
 * keyed by the filterId string. loadThumbnail checks that cache first. It then either reads a PNG
 * named after the filterId from a menu_image directory when useFileCache is set, or decodes the
 * drawable at reduced size, and stores the result in the cache. If those steps produce nothing, it
 * decodes the drawable at full size.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.LruCache;

import app.menu.FeelkaFilterMenu;

import java.io.File;

public class FilterThumbnail extends FilterItem {
    
    public static final BitmapCache bitmapCache = new BitmapCache();

    public static class BitmapCache {
        public LruCache<String, Bitmap> lruCache;

        public BitmapCache() {
            // 캐시 크기 단위는 KB
            lruCache = new LruCache<String, Bitmap>(1024) {

                // 각 항목의 크기를 KB 단위로 반환한다
                @Override
                public int sizeOf(String key, Bitmap bitmap) {
                    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? bitmap.getAllocationByteCount() / 1024: bitmap.getByteCount() / 1024;
                }

            };
        }

    }

    public FilterThumbnail(FilterKey key, int thumbnailResId, int nameResId) {
        // The key must be a FeelkaFilterMenu.Key, or the cast throws ClassCastException; the
        // entry's name is taken from the key.
        super(((FeelkaFilterMenu.Key) key).filterId, thumbnailResId, nameResId);
        this.name = key.name();
    }

    public FilterThumbnail(int filterId, int thumbnailResId, int nameResId) {
        super(filterId, thumbnailResId, nameResId);
    }

    public static File menuImageDir;
    public static boolean useFileCache = false;

    public static Bitmap decodeSampled(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opt);
        // The first pass reads only dimensions. A width of 200 or more sets inSampleSize 2,
        // halving each side, so a 300×300 drawable decodes to 150×150 with a quarter of the
        // pixels.
        if (opt.outWidth >= 200)
            opt.inSampleSize = 2;

        opt.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, opt);
    }

    @Override
    public Bitmap loadThumbnail(Context context) {
        Bitmap ret = null;
        try {

            if(bitmapCache != null) {
                String keyName = String.valueOf(filterId);
                Bitmap cachedBitmap = bitmapCache.lruCache.get(keyName);
                if (cachedBitmap != null)
                    return cachedBitmap;
            }
            // When the file cache is on but the PNG is missing, ret stays null and the full-size
            // decode after the try block supplies the bitmap.
            if(useFileCache) {
                File cacheFile = getCacheFile(context);
                if (cacheFile != null && cacheFile.exists()) {
                    String path = cacheFile.getAbsolutePath();
                    ret = BitmapFactory.decodeFile(path);
                }
            } else {
                ret = decodeSampled(context, thumbnailResId);
            }

            if(bitmapCache != null) {
                String keyName = String.valueOf(filterId);
                // Stores only when no entry exists yet for this id, so a bitmap already cached
                // under that key is kept.
                if(bitmapCache.lruCache.get(keyName) == null)
                    bitmapCache.lruCache.put(keyName, ret);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (ret == null) ret = BitmapFactory.decodeResource(context.getResources(), thumbnailResId);

        return ret;
    }

    public final File getCacheFile(Context context) {
        try {
            String fileName = filterId + ".png";

            // Resolved once and shared statically: the files directory, or the cache directory if
            // that is null, plus a menu_image subdirectory created on first use.
            if(menuImageDir == null) {
                File imageDir = context.getFilesDir();
                if (imageDir == null) imageDir = context.getCacheDir();
                if (imageDir != null) {
                    imageDir = new File(imageDir, "menu_image");
                    if (!imageDir.exists()) {
                        imageDir.mkdir();
                    }
                }
                menuImageDir = imageDir;
            }

            File file = new File(menuImageDir, fileName);

            return file;
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
