// Stand-in for Play services' LocationSettingsRequest: the location requests to check settings for.
package d8;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public final class b_2 {
    public final List<LocationRequest> requests;

    public b_2(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
        this.requests = requests;
    }
}
