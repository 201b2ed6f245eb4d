// Stand-in for the background-work library's default task executor: callbacks run on the given executor.
package app.executor;

import java.util.concurrent.Executor;

public class DefaultTaskRunner implements TaskRunner {
    public Executor callbackExecutor;
}
