// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

import app.dispatch.MultiHandler;

public class SizeEvent implements Runnable {
    public SizeEvent(MultiHandler handler, int width, int height, int rotation, float ratio) {
    }

    public SizeEvent(MultiHandler handler, int width, int height, int rotation, float ratio, Object extra) {
    }

    public void run() {
    }
}
