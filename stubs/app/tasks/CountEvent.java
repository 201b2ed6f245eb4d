// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

import app.dispatch.MultiHandler;

public class CountEvent implements Runnable {
    public CountEvent(MultiHandler handler, int count, long elapsed) {
    }

    public CountEvent(MultiHandler handler, int count, long elapsed, Object extra) {
    }

    /**
     * Does nothing here, whereas in ExoPlayer the posted event passes the count and elapsed time
     * on to the listener.
     */
    public void run() {
    }
}
