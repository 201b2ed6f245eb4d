/*
 * Starts and stops location updates for a LocationState it creates, from both the network and gps
 * providers every 1000 ms with no minimum distance. toggleUpdates checks permission, casts
 * callback back to LocationState, and stores the new state in both state.requesting and enabled
 * only when the switch succeeds. A request for the state already held returns true without
 * touching the LocationManager, unless it is turning on without permission.
 */
package sensors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class LocationCache {

    public final Context context;
    /**
     * Declared as LocationCallback, but toggleUpdates casts it to LocationState, so any other
     * implementation assigned here makes that cast throw ClassCastException.
     */
    public LocationCallback callback;
    public boolean enabled;

    public LocationCache(Context context) {
        this.context = context;
        callback = new LocationState(context);
    }

    /**
     * Below API 23 this returns true with no checks. From API 29 it also requires
     * ACCESS_MEDIA_LOCATION, and then either coarse or fine location.
     */
    public static boolean hasLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= 29 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_MEDIA_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    public boolean toggleUpdates(boolean on) {
        // Only turning on needs permission; turning off always proceeds.
        if (on && !hasLocationPermission(context)) {
            return false;
        }
        LocationState state = (LocationState) callback;
        boolean success;
        if (state.requesting != on) {
            if (on) {
                if (state.locationManager == null) {
                    // The manager is fetched once and cached on the state for later calls.
                    state.locationManager = (LocationManager) state.context.getSystemService("location");
                }
                LocationManager manager = state.locationManager;
                if (manager == null) {
                    success = false;
                } else {
                    try {
                        // The network provider uses the listener at index 1. If this request
                        // fails, success is false, but the gps request below still runs and can
                        // set it back to true.
                        manager.requestLocationUpdates("network", 1000L, 0.0F, state.listeners[1]);
                        success = true;
                    } catch (SecurityException e) {
                        success = false;
                    } catch (IllegalArgumentException e) {
                        e.getMessage();
                        success = false;
                    }
                    try {
                        // The gps provider uses listener 0. Its exceptions leave success as the
                        // network attempt set it.
                        state.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, state.listeners[0]);
                        success = true;
                    } catch (SecurityException e) {
                    } catch (IllegalArgumentException e) {
                        e.getMessage();
                    }
                }
            } else {
                // Every listener is removed, and each failure is ignored, so stopping always
                // counts as a success.
                if (state.locationManager != null) {
                    int index = 0;
                    while (true) {
                        LocationState.ProviderListener[] listeners = state.listeners;
                        if (index >= listeners.length) {
                            break;
                        }
                        try {
                            state.locationManager.removeUpdates(listeners[index]);
                        } catch (Exception e) {
                        }
                        index++;
                    }
                }
                success = true;
            }
        } else {
            success = true;
        }
        // On failure, requesting and enabled keep their previous values.
        if (success) {
            state.requesting = on;
            enabled = on;
            return true;
        }
        return false;
    }
}
