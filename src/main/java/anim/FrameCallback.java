package anim;

import android.graphics.Canvas;

/**
 * Callback for animation frames.
 */
public interface FrameCallback {
    /**
     * Receives the elapsed time, the current time and the canvas to draw on.
     */
    void doFrame(long elapsedTime, long currentTime, Canvas canvas);

    boolean isRunning();
}
