// Stand-in for the background-work library's NetworkStateTracker (type only: tracks nothing).
package app.tracking;

import android.content.Context;

import app.executor.TaskRunner;

public class NetworkStateTracker extends ConstraintTracker<Boolean> {
    public NetworkStateTracker(Context context, TaskRunner taskRunner) {
        super(context, taskRunner);
    }

    public Boolean getValue() {
        return null;
    }

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
