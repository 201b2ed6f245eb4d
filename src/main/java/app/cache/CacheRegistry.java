package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashMap;

/**
 * The shared disk caches by name. The map is also the lock its users take.
 */
@SuppressWarnings({"deprecation"})
public class CacheRegistry
{
    public static final HashMap<String, ByteCache> caches = new HashMap<>();
    public static boolean initialized;

    /**
     * On the first run (preference "cache-up-to-date" unset) the cache files an older install left
     * in the external cache directory are deleted.
     */
    public static void initialize(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("cache-up-to-date", false))
            return;
        // Marked done before deleting, so the cleanup is not retried even if it stops partway.
        prefs.edit().putBoolean("cache-up-to-date", true).apply();
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when external storage is unavailable, and listFiles gives
        // null when the directory cannot be listed.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null)
            return;
        for (File f : files)
        {
            String name = f.getName();
            // Only these prefixes are deleted; other files in the directory stay.
            if (name.startsWith("imgcache") || name.startsWith("rev_geocoding") || name.startsWith("bookmark"))
                f.delete();
        }
    }
}
