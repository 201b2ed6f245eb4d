/*
 * Handles a failed Play services task. When the failure is a ResolvableApiException whose status
 * has a resolution, it launches the resolution's IntentSender from the activity, so the answer
 * comes back under requestCode. Other exceptions, a null activity and a status without a
 * resolution are ignored.
 */
package sensors;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;

public class LocationRequestTask implements OnFailureListener {

    public final Activity activity;
    public final int requestCode;

    public LocationRequestTask(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onFailure(Exception exception) {
        if (exception instanceof ResolvableApiException) {
            Activity activity = this.activity;
            if (activity == null) {
                return;
            }
            try {
                ApiException apiException = (ResolvableApiException)exception;
                int requestCode = this.requestCode;
                Status status = apiException.getStatus();
                if (status.hasResolution()) {
                    PendingIntent resolution = status.getResolution();
                    com.google.android.gms.common.internal.Preconditions.checkNotNull(resolution);
                    // If this launch throws SendIntentException, the exception is caught and
                    // dropped.
                    activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException exception2) {

            }

        }
    }
}
