// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class QueuedTaskRunnable implements Runnable {
    public QueuedTaskRunnable(TaggedTask task) {
    }

    public void run() {
    }
}
