// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class OfflinePing {
    public long timestamp;
    public String queryId, url;
    public int eventState;
}
