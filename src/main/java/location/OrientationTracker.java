/*
 * The OrientationEventListener built in the constructor feeds raw degree readings into update.
 * Update drops unknown readings and any reading while recording or locked, and snaps the rest to
 * the nearest quarter turn. Only when that differs from data.orientation does it store the value,
 * replace lastEvent and notify each listener. Readings arrive only once orientationListener has
 * been enabled.
 */
package location;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks how the device is held, snapped to 0, 90, 180 or 270 degrees, and tells its listeners
 * when that changes. The value stays put while recording or while locked.
 */
public class OrientationTracker {
    public final Context context;
    public final OrientationData data = new OrientationData();
    /**
     * Starts at 0 to match data.orientation's default, so a first reading near 0 raises no event.
     */
    public OrientationEvent lastEvent = new OrientationEvent(0);
    public final List<OrientationChangeListener> listeners = new ArrayList<>();
    public boolean autoRotate;
    public boolean recording;
    public boolean locked;
    public final OrientationEventListener orientationListener;

    public interface OrientationChangeListener {
        void onOrientationChanged(OrientationTracker tracker, OrientationEvent event);
    }

    public static class OrientationEvent {
        public final int orientation;

        public OrientationEvent(int orientation) {
            this.orientation = orientation;
        }
    }

    public static class OrientationData {
        public int orientation;
    }

    public OrientationTracker(Context context) {
        this.context = context;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                update(degrees);
            }
        };
    }

    public void update(int degrees) {
        // Returning early leaves data.orientation and lastEvent at their last value, so after
        // recording or locked clears, no event fires until a reading differs from that value.
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || recording || locked) {
            return;
        }
        // 44 still counts as 0 and 45 as 90.
        int snapped = (degrees + 45) / 90 * 90 % 360;
        if (snapped != data.orientation) {
            data.orientation = snapped;
            lastEvent = new OrientationEvent(snapped);
            // Iterating over a copy lets a listener add or remove listeners during its callback
            // without a ConcurrentModificationException.
            for (OrientationChangeListener listener : new ArrayList<>(listeners)) {
                listener.onOrientationChanged(this, lastEvent);
            }
        }
    }
}
