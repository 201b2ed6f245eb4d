/*
 * Holds the LocationManager and one listener per provider, gps at index 0 and network at index 1,
 * for LocationCache to register and remove. Each ProviderListener copies the latest location into
 * its own Location object and uses hasFix to track whether that copy is current.
 */
package sensors;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class LocationState implements LocationCallback {

    public Context context;
    public LocationManager locationManager;
    public ProviderListener[] listeners;
    /**
     * True while updates are registered; LocationCache sets it after a successful toggle.
     */
    public boolean requesting;

    public class ProviderListener implements LocationListener {
        /**
         * The same instance is reused and set() copies each new fix into it, so any code holding
         * this reference sees later updates.
         */
        public Location lastLocation;
        public boolean hasFix;
        public String provider;

        public ProviderListener(String string) {
            hasFix = false;
            provider = string;
            lastLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            // A position of exactly 0,0 is treated as no fix and skipped, leaving the previous
            // location and hasFix unchanged.
            if (location.getLatitude() == 0.0 && location.getLongitude() == 0.0) {
                return;
            }
            lastLocation.set(location);
            hasFix = true;
        }

        @Override
        public void onProviderDisabled(String string) {
            hasFix = false;
        }

        @Override
        public void onProviderEnabled(String string) { }

        @Override
        public void onStatusChanged(String string, int n, Bundle bundle) {
            // Only these two statuses clear the fix. AVAILABLE leaves it alone, and a fix only
            // returns with the next accepted location.
            switch (n) {
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                case LocationProvider.OUT_OF_SERVICE: {
                    hasFix = false;
                    break;
                }
            }
        }
    }

    public LocationState(Context context) {
        listeners = new ProviderListener[]
                {
                        new ProviderListener("gps"),
                        new ProviderListener("network")
                };
        this.context = context;
    }
}
