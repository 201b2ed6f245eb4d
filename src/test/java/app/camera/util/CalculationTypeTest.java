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
public class CalculationTypeTest {

    @Test
    public void permissionGroupsGiveTheirPermissionsMessageAndRequestCode() {
        int[] groups = CalculationType.getPermissionGroupValues();
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, groups);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                CalculationType.permissionsFor(2));
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_MEDIA_LOCATION},
                CalculationType.permissionsFor(4));
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_MEDIA_LOCATION}, CalculationType.permissionsFor(5));
        assertEquals(R.string.error_permissions, CalculationType.permissionErrorMessage(3));
        assertEquals(R.string.error_permission_location, CalculationType.permissionErrorMessage(4));
        assertEquals(0, CalculationType.permissionErrorMessage(5));
        assertEquals(3, CalculationType.toIndex(4));
    }

    @Test
    public void invalidGroupsAndNamesThrow() {
        assertThrows(RuntimeException.class, () -> CalculationType.permissionsFor(6));
        assertThrows(IllegalArgumentException.class, () -> CalculationType.parseStampType("timestamp"));
        assertThrows(NullPointerException.class, () -> CalculationType.parseAspectRatio(null));
    }

    @Test
    public void namesAndCodesRoundTrip() {
        for (int code = 1; code <= 4; code++) {
            assertEquals(code, CalculationType.stampTypeValueOf(CalculationType.stampTypeName(code)));
        }
        for (int code = 1; code <= 3; code++) {
            assertEquals(code, CalculationType.parseAspectRatio(CalculationType.aspectRatioName(code)));
        }
        assertEquals(2, CalculationType.parseCalculationType(CalculationType.calculationTypeName(2)));
        assertEquals(3, CalculationType.parseStoreInfo("SamsungStore"));
        assertEquals("ACTIVE_UNFOCUSED", CalculationType.focusStateName(4));
    }

    @Test
    public void aspectRatioCodesGiveTheirSides() {
        assertEquals(16.0 / 9.0, CalculationType.divide(CalculationType.getHeightRatio(1), CalculationType.getWidthRatio(1)), 1e-9);
        assertEquals(0.75, CalculationType.divide(CalculationType.getWidthRatio(2), CalculationType.getHeightRatio(2)), 1e-9);
        assertEquals(1.0, CalculationType.divide(CalculationType.getWidthRatio(3), CalculationType.getHeightRatio(3)), 1e-9);
    }

    @Test
    public void degreesAndQuadrantsMapBothWays() {
        assertEquals(4, CalculationType.quadrantOf(-90));
        assertEquals(2, CalculationType.quadrantOf(450));
        for (int quadrant = 1; quadrant <= 4; quadrant++) {
            assertEquals(quadrant, CalculationType.degreesToQuadrant(CalculationType.quadrantToDegrees(quadrant)));
        }
        assertEquals(0, CalculationType.degreesToQuadrant(45));
    }
}
