// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class SignalKey {
    public static SignalKey getDefaultInstance() {
        return null;
    }
}
