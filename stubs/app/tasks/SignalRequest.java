// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package app.tasks;

public class SignalRequest {
    public static SignalRequest getDefaultInstance() {
        return null;
    }
}
