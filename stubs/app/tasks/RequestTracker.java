// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class RequestTracker {
    public Listener listener;

    public interface Listener {
        void onSuccess(TrackedRequest request);

        void onFailure(TrackedRequest request, Throwable t);
    }
}
