// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public class LoadTimer {
    public LoadTimer(BatchSource source, long start) {
    }
}
