// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class AdLoadTracker {
    public static void finish(AdLoadTracker tracker) {
    }
}
