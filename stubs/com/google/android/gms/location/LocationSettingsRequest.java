// Stand-in for Play services' LocationSettingsRequest: the location requests to check settings for.
package com.google.android.gms.location;

import java.util.List;

public final class LocationSettingsRequest {
    public final List<LocationRequest> requests;

    /**
     * alwaysShow, needBle and configuration are dropped here; Play services keeps them.
     */
    public LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
        this.requests = requests;
    }
}
