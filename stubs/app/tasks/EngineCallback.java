// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public interface EngineCallback {
    void markEngineDestroyable();

    default void onEngineUnavailable() {
    }
}
