// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public interface SignalListener {
    void onSignal(SignalPayload payload);
}
