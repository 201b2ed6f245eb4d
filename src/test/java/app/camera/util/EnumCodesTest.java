/*
 * Robolectric tests for EnumCodes' integer codes. They cover permission groups 1 to 5 with their
 * permissions, messages and indexes, and name-to-code round trips for several enums. They also
 * cover the aspect-ratio sides, the mapping between degrees and quadrants, and the exceptions that
 * bad input raises.
 */
package app.camera.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import peach.app.feelka.R;

@RunWith(RobolectricTestRunner.class)
public class EnumCodesTest {

    @Test
    public void permissionGroupsGiveTheirPermissionsMessageAndRequestCode() {
        int[] groups = EnumCodes.getPermissionGroupValues();
        // Group codes start at 1, not 0.
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, groups);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                EnumCodes.permissionsFor(2));
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION},
                EnumCodes.permissionsFor(4));
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_MEDIA_LOCATION}, EnumCodes.permissionsFor(5));
        assertEquals(R.string.error_permissions, EnumCodes.permissionErrorMessage(3));
        assertEquals(R.string.error_permission_location, EnumCodes.permissionErrorMessage(4));
        // Group 5 has no error message and gives 0.
        assertEquals(0, EnumCodes.permissionErrorMessage(5));
        // toIndex turns a code into a zero-based index, so code 4 gives 3.
        assertEquals(3, EnumCodes.toIndex(4));
    }

    @Test
    public void invalidGroupsAndNamesThrow() {
        // 6 lies past the last group. Any RuntimeException is accepted.
        assertThrows(RuntimeException.class, () -> EnumCodes.permissionsFor(6));
        // "timestamp" is not accepted as a stamp type name and raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> EnumCodes.parseStampType("timestamp"));
        // A null name is not handled and ends in NullPointerException.
        assertThrows(NullPointerException.class, () -> EnumCodes.parseAspectRatio(null));
    }

    @Test
    public void namesAndCodesRoundTrip() {
        for (int code = 1; code <= 4; code++) {
            assertEquals(code, EnumCodes.stampTypeValueOf(EnumCodes.stampTypeName(code)));
        }
        for (int code = 1; code <= 3; code++) {
            assertEquals(code, EnumCodes.parseAspectRatio(EnumCodes.aspectRatioName(code)));
        }
        assertEquals(2, EnumCodes.parseCalculationType(EnumCodes.calculationTypeName(2)));
        // A store name can be parsed to a code directly, here giving 3.
        assertEquals(3, EnumCodes.parseStoreInfo("SamsungStore"));
        assertEquals("ACTIVE_UNFOCUSED", EnumCodes.focusStateName(4));
    }

    @Test
    public void aspectRatioCodesGiveTheirSides() {
        // Code 1 has height over width of 16/9, code 2 width over height of 0.75, and code 3 is
        // square.
        assertEquals(16.0 / 9.0, EnumCodes.divide(EnumCodes.getHeightRatio(1), EnumCodes.getWidthRatio(1)), 1e-9);
        assertEquals(0.75, EnumCodes.divide(EnumCodes.getWidthRatio(2), EnumCodes.getHeightRatio(2)), 1e-9);
        assertEquals(1.0, EnumCodes.divide(EnumCodes.getWidthRatio(3), EnumCodes.getHeightRatio(3)), 1e-9);
    }

    @Test
    public void degreesAndQuadrantsMapBothWays() {
        // Angles outside 0..359 still map: -90 gives quadrant 4 and 450 gives quadrant 2.
        assertEquals(4, EnumCodes.quadrantOf(-90));
        assertEquals(2, EnumCodes.quadrantOf(450));
        for (int quadrant = 1; quadrant <= 4; quadrant++) {
            assertEquals(quadrant, EnumCodes.degreesToQuadrant(EnumCodes.quadrantToDegrees(quadrant)));
        }
        // degreesToQuadrant returns 0 for 45 degrees, outside the codes 1 to 4 used in the round
        // trip above.
        assertEquals(0, EnumCodes.degreesToQuadrant(45));
    }
}
