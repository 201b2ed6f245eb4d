// Stand-in for ExoPlayer internals (compile-only).
package events;

import app.dispatch.MultiHandler;

public class InitEvent implements Runnable {
    public InitEvent(MultiHandler handler, String name) {
    }

    public InitEvent(MultiHandler handler, String name, Object extra) {
    }

    public void run() {
    }
}
