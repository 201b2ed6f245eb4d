// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public interface Operation {
    default Object getValue() {
        return null;
    }
}
