package app.filter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import ub.FilterPrefs;

/**
 * The app's favourite filters: filter ids in the user's order, and a version that changes with
 * every write so an open panel can tell the list changed.
 */
public class FavoriteFilters {

    public static final String KEY_FAVORITES = "filter_pref_favorites";
    public static final String KEY_VERSION = "filter_pref_favorites_version";

    /** The version of the stored list. */
    public static long getVersion(Context context) {
        return FilterPrefs.preferences(context).getLong(KEY_VERSION, 0);
    }

    /** A copy of the stored ids, in order. */
    public static List<Integer> getIds(Context context) {
        List<Integer> ids = new ArrayList<>();
        // An empty string splits into one empty piece, which is skipped, so no favourites gives an
        // empty list.
        for (String id : FilterPrefs.preferences(context).getString(KEY_FAVORITES, "").split(",")) {
            if (!id.isEmpty()) {
                // A piece that is not a number throws NumberFormatException.
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }

    /** Removes the id; returns its old index, or -1 when it was not stored. */
    public static int remove(Context context, int id) {
        List<Integer> ids = getIds(context);
        // indexOf matches the boxed id by value and finds only the first duplicate.
        int index = ids.indexOf(id);
        if (index >= 0) {
            // remove(int) removes by position here, not by value.
            ids.remove(index);
            // Saved only when something was removed, so otherwise the version stays the same.
            save(context, ids);
        }
        return index;
    }

    /** Stores the ids in this order and bumps the version. */
    public static void save(Context context, List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        SharedPreferences prefs = FilterPrefs.preferences(context);
        // The list and the version go in one edit, so a new version never appears without its
        // list.
        prefs.edit()
                .putString(KEY_FAVORITES, sb.toString())
                .putLong(KEY_VERSION, prefs.getLong(KEY_VERSION, 0) + 1)
                .apply();
    }
}
