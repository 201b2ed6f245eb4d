// Stand-in for the background-work library's BatteryNotLowTracker (type only: tracks nothing).
package app.tracking;

import android.content.Context;

import app.executor.TaskRunner;

public class BatteryNotLowTracker extends ConstraintTracker<Boolean> {
    public BatteryNotLowTracker(Context context, TaskRunner taskRunner) {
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
