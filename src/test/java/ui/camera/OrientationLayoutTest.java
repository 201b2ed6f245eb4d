/*
 * Checks what setOrientation leaves in deferredOrientation: 30 leaves it at 0, 100 stores 90, and
 * a later 10 brings it back to 0.
 */
package ui.camera;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrientationLayoutTest {

    @Test
    public void turningBackUprightIsStoredAndSmallTurnsAreNot() {
        OrientationLayout layout = new OrientationLayout(RuntimeEnvironment.getApplication(), null);
        layout.setOrientation(30);
        assertEquals(0, layout.deferredOrientation);
        layout.setOrientation(100);
        assertEquals(90, layout.deferredOrientation);
        layout.setOrientation(10);
        assertEquals(0, layout.deferredOrientation);
    }
}
