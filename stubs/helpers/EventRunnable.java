// Stand-in for ExoPlayer internals (compile-only).
package helpers;

import app.tasks.TaggedTask;

public class EventRunnable implements Runnable {
    public EventRunnable(TaggedTask task, String name) {
    }

    public void run() {
    }
}
