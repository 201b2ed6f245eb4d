// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

import decoder.DecoderStats;

public class StatsRunnable implements Runnable {
    public StatsRunnable(TaggedTask task, DecoderStats stats, int kind) {
    }

    public void run() {
    }
}
