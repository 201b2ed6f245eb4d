// Stand-in for ad-SDK / Play services / player internals (compile-only).
package events;

public interface LoadCallback {
    void deliver(Object result);
}
