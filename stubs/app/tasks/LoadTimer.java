// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class LoadTimer {
    public LoadTimer(BatchSource source, long start) {
    }
}
