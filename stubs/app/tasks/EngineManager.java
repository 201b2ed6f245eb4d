// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class EngineManager {
    public final Object lock = new Object();
    public int state;
    public EngineReference engine;
}
