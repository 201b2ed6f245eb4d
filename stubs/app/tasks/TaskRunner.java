// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public interface TaskRunner {
    void execute(Runnable task);
}
