// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class EngineHolder {
    public final Object lock = new Object();
    public int state;
}
