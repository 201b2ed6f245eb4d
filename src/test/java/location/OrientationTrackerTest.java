/*
 * Checks that OrientationTracker rounds raw sensor degrees to the nearest quarter turn, tells its
 * listeners only when that quarter changes, and keeps its last event while recording is set.
 */
package location;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrientationTrackerTest {
    @Test
    public void snapsToQuartersAndHoldsWhileRecording() {
        OrientationTracker tracker = new OrientationTracker(RuntimeEnvironment.getApplication());
        List<Integer> seen = new ArrayList<>();
        tracker.listeners.add((source, event) -> seen.add(event.orientation));
        // 44 rounds to 0, the starting quarter, so nothing is reported; 46 rounds to 90, 100 stays
        // at 90, and 350 wraps to 0, so only two changes reach the listener.
        tracker.orientationListener.onOrientationChanged(44);
        tracker.orientationListener.onOrientationChanged(46);
        tracker.orientationListener.onOrientationChanged(100);
        tracker.orientationListener.onOrientationChanged(350);
        assertEquals(List.of(90, 0), seen);
        assertEquals(0, tracker.data.orientation);

        // With recording set, a turn to 270 must leave the last event at its 0.
        tracker.recording = true;
        tracker.orientationListener.onOrientationChanged(270);
        assertEquals(0, tracker.lastEvent.orientation);
    }
}
