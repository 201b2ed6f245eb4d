package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor: save and load tasks run one after another off the UI thread.
 */
public final class TaskExecutors {
    /**
     * One thread, so tasks run one at a time in submission order.
     */
    public static final ExecutorService background = Executors.newSingleThreadExecutor();
}
