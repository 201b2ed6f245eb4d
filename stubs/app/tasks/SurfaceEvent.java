// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

import android.view.Surface;
import app.dispatch.MultiHandler;

public class SurfaceEvent implements Runnable {
    public SurfaceEvent(MultiHandler handler, Surface surface, long time) {
    }

    public void run() {
    }
}
