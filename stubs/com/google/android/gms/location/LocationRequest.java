// Stand-in for Play services' LocationRequest: what the app asks of location updates.
package com.google.android.gms.location;

public final class LocationRequest {
    /** Whether a fix must wait for an accurate location. */
    public boolean w;
}
