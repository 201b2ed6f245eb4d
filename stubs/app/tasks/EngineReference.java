// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class EngineReference {
    public void markDestroyable() {
    }
}
