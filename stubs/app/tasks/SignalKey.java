// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package app.tasks;

public class SignalKey {
    public static SignalKey getDefaultInstance() {
        return null;
    }
}
