package location;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks how the device is held, snapped to 0, 90, 180 or 270 degrees, and tells its listeners
 * when that changes. The value stays put while recording or while locked.
 */
public class LocationProvider {
    public final Context context;
    public final OrientationData data = new OrientationData();
    public LocationEvent lastEvent = new LocationEvent(0);
    public final List<LocationTrackerListener> listeners = new ArrayList<>();
    public boolean autoRotate;
    public boolean recording;
    public boolean locked;
    public final OrientationEventListener orientationListener;

    public interface LocationTrackerListener {
        void onLocationChanged(LocationProvider provider, LocationEvent event);
    }

    public static class LocationEvent {
        public final int location;

        public LocationEvent(int location) {
            this.location = location;
        }
    }

    public static class OrientationData {
        public int orientation;
    }

    public LocationProvider(Context context) {
        this.context = context;
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                update(degrees);
            }
        };
    }

    public void update(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || recording || locked) {
            return;
        }
        // 44 still counts as 0 and 45 as 90.
        int snapped = (degrees + 45) / 90 * 90 % 360;
        if (snapped != data.orientation) {
            data.orientation = snapped;
            lastEvent = new LocationEvent(snapped);
            for (LocationTrackerListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(this, lastEvent);
            }
        }
    }
}
