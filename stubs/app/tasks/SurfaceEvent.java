// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

import android.view.Surface;
import app.dispatch.MultiHandler;

public class SurfaceEvent implements Runnable {
    public SurfaceEvent(MultiHandler handler, Surface surface, long time) {
    }

    public void run() {
    }
}
