/*
 * Checks FrameScheduler on a Robolectric main looper. Two invalidate calls in a row reach the
 * callback once. The reported time equals SystemClock.uptimeMillis at the start and stays there
 * after 16 ms of looper time.
 */
package anim;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FrameSchedulerTest {

    @Test
    public void invalidateForwardsOncePerFrameAndHoldsItsTime() {
        // A one-element array lets the lambda count calls, since captured locals must be
        // effectively final.
        int[] calls = {0};
        FrameScheduler scheduler = new FrameScheduler(() -> calls[0]++, new Clock.DefaultClock());

        long before = SystemClock.uptimeMillis();
        assertEquals(before, scheduler.getCurrentTime());

        scheduler.invalidate();
        scheduler.invalidate();
        assertEquals(1, calls[0]);

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(before, scheduler.getCurrentTime());
    }
}
