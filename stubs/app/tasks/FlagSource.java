// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class FlagSource {
    public Object store;
}
