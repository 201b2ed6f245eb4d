// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
    PendingTask submit(Callable task);
}
