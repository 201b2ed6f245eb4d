package task;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs video edit tasks one at a time off the UI thread.
 */
public class EditTaskExecutor {
    public final Context context;
    /**
     * A single thread, so edits run one at a time in the order they are submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public EditTaskExecutor(Context context) {
        // Keeps the application context, so queued tasks do not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /** Told on the UI thread once a task has ended, whatever its result. */
    public interface Callback {
        void onComplete();
    }
}
