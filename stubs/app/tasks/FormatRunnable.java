// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

public class FormatRunnable implements Runnable {
    public FormatRunnable(TaggedTask task, TrackFormat format, int kind) {
    }

    public void run() {
    }
}
