// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class Flag<T> {
    public T readFrom(Object store) {
        return null;
    }
}
