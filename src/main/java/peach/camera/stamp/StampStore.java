package peach.camera.stamp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;

import app.dialog.DateSupplier;

/**
 * The stamp of each anchor. A persistent store (the camera's) also keeps each stamp as JSON in
 * the preferences, under the anchor's name; the editor's store lives in memory only.
 */
public class StampStore extends HashMap<StampAnchor, StampFormat.StampItem> {
    public static final String KEY_ENABLED = "stamp_pref_enabled";

    public final Context context;
    public final DateSupplier owner;
    public final boolean persistent;

    public StampStore(Context context, DateSupplier owner, boolean persistent) {
        this.context = context;
        this.owner = owner;
        this.persistent = persistent;
    }

    public static SharedPreferences getPrefs(Context context) {
        // Uses one private preference file named "stamp" for the stamps and the enabled flag.
        return context.getSharedPreferences("stamp", Context.MODE_PRIVATE);
    }

    public boolean isEnabled(Context context) {
        // The editor's in-memory store always counts as enabled. The camera's store counts as
        // enabled until it is switched off.
        return !persistent || getPrefs(context).getBoolean(KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    @Override
    public StampFormat.StampItem put(StampAnchor anchor, StampFormat.StampItem item) {
        if (persistent) {
            try {
                // A JSON failure is only logged, so the map still takes the stamp but the
                // preferences do not.
                getPrefs(context).edit().putString(anchor.name(), item.toJson().toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.put(anchor, item);
    }

    /** Puts a stamp just read from the preferences, without writing it back. */
    public void restore(StampAnchor anchor, StampFormat.StampItem item) {
        // Uses super.put to skip the preference write, so loading does not rewrite every stamp.
        super.put(anchor, item);
    }

    @Override
    public StampFormat.StampItem remove(Object anchor) {
        // A key that is not a StampAnchor changes only the map.
        if (persistent && anchor instanceof StampAnchor)
            getPrefs(context).edit().remove(((StampAnchor) anchor).name()).apply();
        return super.remove(anchor);
    }
}
