// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import java.util.concurrent.Executor;

public class PendingResult<T> {
    public Delegate delegate;

    public void addListener(Runnable listener, Executor executor) {
    }

    public void setException(Throwable t) {
    }

    public interface Delegate {
        void addCompletionListener(Runnable listener, Executor executor);
    }
}
