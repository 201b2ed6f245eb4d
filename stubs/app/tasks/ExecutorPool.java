// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class ExecutorPool {
    public static TaskExecutor sharedExecutor;
}
