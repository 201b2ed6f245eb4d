// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class DatabaseTask {
    public DatabaseTask(Transform transform, int kind) {
    }
}
