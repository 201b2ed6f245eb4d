// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public interface AdEventTarget {
    void addHandler(String name, EventHandler handler);

    void setResponse(AdConfiguration configuration, ResponseInfo info);
}
