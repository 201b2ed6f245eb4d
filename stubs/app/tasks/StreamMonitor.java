// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class StreamMonitor {
    public StreamMonitor(StreamOptions options) {
    }
}
