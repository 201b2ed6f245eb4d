// Stand-in for ad-SDK internals (compile-only).
package events;

public interface LoadCallback {
    void deliver(Object result);
}
