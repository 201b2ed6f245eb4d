// Stand-in for ad-SDK internals (compile-only).
package core;

public class RequestHost {
    public Object tracker;
}
