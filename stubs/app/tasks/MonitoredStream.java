// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class MonitoredStream extends DataStream {
    public MonitoredStream(Object owner, DataStream stream, Object primary, Object secondary, StreamOptions options, StreamMonitor monitor) {
    }
}
