/*
 * Coalesces invalidation requests before passing them on to a target, and supplies a frame time
 * that the running and invalidated flags choose.
 */
package anim;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class FrameScheduler implements Invalidatable {
    public final Clock appliedClock;
    public final List<FrameCallback> callbacks = new ArrayList<>();
    public final Invalidatable target;
    public boolean invalidated = false;
    public boolean running = false;
    public long lastInvalidateTime = 0;
    public long startTime = 0;

    public FrameScheduler(Invalidatable target, Clock clock) {
        this.target = target;
        this.appliedClock = clock;
    }

    public long getCurrentTime() {
        if (running) return startTime;
        if (invalidated) return lastInvalidateTime;

        return SystemClock.uptimeMillis();
    }

    /**
     * Only a call made while neither running nor already invalidated reaches the target and
     * records the time; repeated calls only keep the flag set.
     */
    @Override public void invalidate() {
        if (!running && !invalidated) {
            target.invalidate();
            lastInvalidateTime = SystemClock.uptimeMillis();
        }
        invalidated = true;
    }
}
