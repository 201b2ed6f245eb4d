package concurrent;

import android.util.Log;

/**
 * Runnable whose work goes in runTask; an exception thrown there is logged instead of ending the
 * thread it runs on.
 */
public abstract class TaskRunnable implements Runnable {

    public abstract void runTask();

    @Override
    public void run() {
        try {
            runTask();
        } catch (Exception e) {
            Log.e("TaskRunnable", "task failed", e);
        }
    }
}
