// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class FlagStore {
    public <T> T get(Flag<T> flag) {
        return null;
    }
}
