package app.gl.filter;

import java.util.ArrayList;

/**
 * A GL filter that runs queued work on the GL thread before it draws.
 */
public class QueuedFilter extends GlContext {

    /**
     * Null when nothing is queued.
     */
    public ArrayList<Runnable> queue;

    public QueuedFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void beginDraw() {
        ArrayList<Runnable> tasks;
        synchronized (this) {
            // Swapped out under the lock and run outside it, so tasks added meanwhile wait for the
            // next frame.
            tasks = queue;
            queue = null;
        }
        if (tasks != null) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
        super.beginDraw();
    }
}
