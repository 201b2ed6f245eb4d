// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import java.util.concurrent.Executor;

public class TaskExecutors {
    public static Executor direct;
}
