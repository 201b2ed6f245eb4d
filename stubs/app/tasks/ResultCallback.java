// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public interface ResultCallback {
    default void onResult(Object value) {
    }

    default void onError(Throwable t) {
    }
}
