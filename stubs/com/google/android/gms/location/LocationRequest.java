// Stand-in for Play services' LocationRequest: what the app asks of location updates.
package com.google.android.gms.location;

public final class LocationRequest {
    private boolean waitForAccurateLocation;

    /** Whether a fix must wait for an accurate location. */
    public LocationRequest setWaitForAccurateLocation(boolean waitForAccurateLocation) {
        this.waitForAccurateLocation = waitForAccurateLocation;
        return this;
    }
}
