// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public interface TaskRunner {
    void execute(Runnable task);
}
