// Stand-in for Play services' location-settings check: succeeds when a location provider is on,
// else fails with the system location settings as its resolution.
package d8;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class c_2 implements RemoteCall<Context, TaskCompletionSource> {
    public final LocationSettingsRequest request;

    public c_2(LocationSettingsRequest request) {
        this.request = request;
    }

    @Override
    public void accept(Context context, TaskCompletionSource task) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            task.setResult(null);
        } else {
            PendingIntent resolution = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            task.setException(new ResolvableApiException(new Status(resolution)));
        }
    }
}
