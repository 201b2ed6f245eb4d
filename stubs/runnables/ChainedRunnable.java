// Stand-in for ad-SDK internals (compile-only).
package runnables;

public class ChainedRunnable implements Runnable {
    public ChainedRunnable(Object source, Object target) {
    }

    public void run() {
    }
}
