// Stand-in for ad-SDK / Play services / player internals (compile-only).
package core;

public class RequestHost {
    public Object tracker;
}
