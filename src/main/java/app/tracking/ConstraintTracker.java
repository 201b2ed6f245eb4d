package app.tracking;

import android.content.Context;

import app.constraints.ValueListener;
import app.executor.DefaultTaskRunner;
import app.executor.TaskRunner;
import app.logging.Logging;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks a single piece of state and notifies listeners.
 *
 * @param <T> The type of data this constraint tracks.
 */

public abstract class ConstraintTracker<T>
{
    public static final String TAG = Logging.tag("ConstraintTracker");

    public final Context context;
    public final TaskRunner taskExecutor;
    public final Object lock = new Object();
    public final Set<ValueListener<T>> listeners = new LinkedHashSet<>();
    public T value;

    public ConstraintTracker(Context appContext, TaskRunner taskExecutor)
    {
        // Keeps the application context rather than the caller's.
        context = appContext.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    /**
     * @return the data by the current tracker.
     */
    public abstract T getValue();

    public abstract void startTracking();

    public abstract void stopTracking();

    /**
     * remove listener for changing constraint
     * @param listener to remove
     */
    public void removeListener(ValueListener<T> listener)
    {
        synchronized (lock)
        {
            boolean wasEmpty = listeners.isEmpty();
            // Removing an absent listener changes nothing.
            if (listeners.remove(listener))
            {
                // Tracking stops only when this call removes the last listener.
                if (!wasEmpty && listeners.isEmpty())
                    stopTracking();
            }
        }
    }

    /**
     * Sets the current state and notify all listeners.
     *
     * @param newVal the new value.
     */
    public void setValue(final T newVal)
    {
        synchronized (lock)
        {
            // Skips the notification when the new value is the same reference or equals the old
            // one; null and non-null values always count as a change.
            if (value != newVal && (value == null || !value.equals(newVal)))
            {
                value = newVal;
                // Listeners are copied under the lock, so listeners added or removed later do not
                // affect this delivery, which hands on this call's value.
                final List<ValueListener<T>> listenersList = new ArrayList<>(listeners);
                ((DefaultTaskRunner) taskExecutor).callbackExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (ValueListener<T> listener : listenersList)
                            listener.onValueChanged(newVal);
                    }
                });
            }
        }
    }
}
