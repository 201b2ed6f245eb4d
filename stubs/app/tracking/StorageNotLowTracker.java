// Stand-in for the background-work library's StorageNotLowTracker (type only: tracks nothing).
package app.tracking;

import android.content.Context;

import app.executor.TaskRunner;

public class StorageNotLowTracker extends ConstraintTracker<Boolean> {
    public StorageNotLowTracker(Context context, TaskRunner taskRunner) {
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
