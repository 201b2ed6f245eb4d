/*
 * Extends MediaRecorder to count recorded time on the uptime clock. start resets the counters,
 * pause adds the running span to recorded, resume begins a new span, and getDuration adds the live
 * span unless paused.
 */
package recorder;

import android.media.MediaRecorder;
import android.os.SystemClock;

/**
 * MediaRecorder that counts its recorded time in milliseconds, paused time left out.
 */
public class VideoRecorderImpl extends MediaRecorder implements VideoRecorder {
    public long startTime;
    public long pauseTime;
    public long recorded;

    @Override
    public void start() {
        super.start();
        startTime = SystemClock.uptimeMillis();
        recorded = 0;
        pauseTime = 0;
    }

    @Override
    public void pause() {
        super.pause();
        // A pauseTime of 0 means running, so a second pause without a resume adds nothing.
        if (pauseTime == 0) {
            pauseTime = SystemClock.uptimeMillis();
            recorded += pauseTime - startTime;
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (pauseTime != 0) {
            startTime = SystemClock.uptimeMillis();
            pauseTime = 0;
        }
    }

    @Override
    public long getDuration() {
        // startTime stays 0 until start has run once.
        if (startTime == 0) {
            return 0;
        }
        // Started at 1000 and paused at 4000 gives recorded 3000; resumed at 6000, a call at 7000
        // returns 3000 + 1000 = 4000.
        return pauseTime != 0 ? recorded : recorded + SystemClock.uptimeMillis() - startTime;
    }
}
