/*
 * Converts between names and 1-based int codes for calculation types, stamp types, aspect ratios,
 * stores, permission groups, focus states and rotation quadrants, and maps codes to permission
 * lists, resource ids, ratios and flags. Code 0 is treated as "no value", so most lookups here
 * reject it with a NullPointerException from `throw null`, and unknown codes hit the same default.
 * The parse methods go the other way and throw NullPointerException or IllegalArgumentException
 * instead. The arrays of all codes are built once on first request and handed out as copies.
 */
package app.camera.util;

import android.Manifest;
import android.os.Build;

import peach.app.feelka.R;

// Helpers for enums stored as 1-based int codes.
public class EnumCodes {

    /**
     * Null until the matching synchronized getter first fills it with {1, 2}; the permission array
     * below gets {1..5} the same way.
     */
    public static int[] calculationTypeValues;
    public static int[] permissionGroupValues;

    public static int storeInfoValueOf(String name) {
        return parseStoreInfo(name);
    }

    public static int calculationTypeValueOf(String name) {
        return parseCalculationType(name);
    }

    /**
     * Returns a clone so callers cannot change the cached array shared by every caller.
     */
    public static int[] allCalculationTypes() {
        return getCalculationTypeValues().clone();
    }

    public static int stampTypeValueOf(String name) {
        return parseStampType(name);
    }

    public static int aspectRatioValueOf(String name) {
        return parseAspectRatio(name);
    }

    public static int[] allPermissionGroups() {
        return getPermissionGroupValues().clone();
    }

    /**
     * A zero value throws before the comparison, so "unset" never counts as a mismatch.
     */
    public static boolean matchesCode(int value, int code) {
        if (value == 0) {
            throw null;
        }
        return value == code;
    }

    /**
     * Turns a 1-based code into a 0-based index, e.g. 4 gives 3; 0 throws a NullPointerException.
     */
    public static int toIndex(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    /**
     * The group goes through toIndex, so groups 1 to 5 select cases 0 to 4, group 0 throws a
     * NullPointerException and anything above 5 reaches the RuntimeException.
     */
    public static String[] permissionsFor(int group) {
        switch (EnumCodes.toIndex(group)) {
            case 0: return new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            };
            case 1: return new String[] {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            };
            case 2: return new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            };
            case 3: {
                // ACCESS_MEDIA_LOCATION exists only from Android Q, so older devices get just the
                // two location permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_MEDIA_LOCATION
                    };
                } else {
                    return new String[] {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    };
                }
            }
            case 4: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return new String[] {
                        Manifest.permission.ACCESS_MEDIA_LOCATION
                    };
                } else {
                    // Below Q, group 5 needs nothing and yields an empty array, not an error.
                    return new String[] {};
                }
            }

            default: throw new RuntimeException("No matching permissions");
        }
    }

    /**
     * Takes the 1-based group directly rather than through toIndex; group 5 returns 0 instead of a
     * resource id.
     */
    public static int permissionErrorMessage(int group) {
        switch (group) {
            case 1: return R.string.error_permissions;
            case 2: return R.string.error_permissions;
            case 3: return R.string.error_permissions;
            case 4: return R.string.error_permission_location;
            case 5: return 0;

            default: throw null;
        }
    }

    /**
     * Gives a distinct single-bit value for modes 1 to 3; other modes throw.
     */
    public static int flagFor(int mode) {
        switch (mode) {
            case 1: return 0x10;
            case 2: return 0x04;
            case 3: return 0x01;

            default: throw null;
        }
    }

    /**
     * Returns codes 1 to 4 unchanged and throws for anything else, so it only validates the range.
     */
    public static int toValue(int index) {
        switch (index) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;

            default: throw null;
        }
    }

    /**
     * Read together with getHeightRatio: mode 1 gives 9 by 16, mode 2 gives 3 by 4, mode 3 gives 1
     * by 1, the same order as aspectRatioName.
     */
    public static int getWidthRatio(int mode) {
        switch (mode) {
            case 1: return 9;
            case 2: return 3;
            case 3: return 1;

            default: throw null;
        }
    }

    public static int getHeightRatio(int mode) {
        switch (mode) {
            case 1: return 16;
            case 2: return 4;
            case 3: return 1;

            default: throw null;
        }
    }

    /**
     * Gives one letter per mode from 1 to 4; other values throw.
     */
    public static char sizeCodeOf(int mode) {
        switch (mode) {
            case 1: return 'N';
            case 2: return 'V';
            case 3: return 'H';
            case 4: return 'B';

            default: throw null;
        }
    }

    public static void requireNonZero(int val) {
        if (val == 0) {
            throw null;
        }
    }

    /**
     * Fills slot i with i + 1, e.g. length 5 gives {1, 2, 3, 4, 5}; length 0 gives an empty array.
     */
    public static int[] createIndexArray(int length) {
        int[] values = new int[length];
        for (int i = 0; i < length; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    /**
     * Synchronized so two threads cannot both see null and build separate arrays.
     */
    public static synchronized int[] getCalculationTypeValues() {
        if (calculationTypeValues == null) {
            calculationTypeValues = createIndexArray(2);
        }
        return calculationTypeValues;
    }

    public static synchronized int[] getPermissionGroupValues() {
        if (permissionGroupValues == null) {
            permissionGroupValues = createIndexArray(5);
        }
        return permissionGroupValues;
    }

    /**
     * Inverse of parseCalculationType for codes 1 and 2.
     */
    public static String calculationTypeName(int value) {
        switch (value) {
            case 1: return "DayLeft";
            case 2: return "DayCount";

            default: throw null;
        }
    }

    public static String stampTypeName(int value) {
        switch (value) {
            case 1: return "TimeStamp";
            case 2: return "DDay";
            case 3: return "Location";
            case 4: return "Text";

            default: throw null;
        }
    }

    public static String aspectRatioName(int value) {
        switch (value) {
            case 1: return "T_9to16";
            case 2: return "T_3to4";
            case 3: return "T_1to1";

            default: throw null;
        }
    }

    /**
     * Codes 1 to 3 follow the same order as parseStoreInfo.
     */
    public static String storeName(int value) {
        switch (value) {
            case 1: return "PlayStore";
            case 2: return "OneStore";
            case 3: return "GalaxyStore";

            default: throw null;
        }
    }

    /**
     * A null name throws a NullPointerException and an unknown name an IllegalArgumentException,
     * so callers get no silent 0.
     */
    public static int parseCalculationType(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        }
        switch (value) {
            case "DayLeft": return 1;
            case "DayCount": return 2;

            default: throw new IllegalArgumentException("No enum constant peach.camera.stamp.StampManager.CalculationType."
                    .concat(value));
        }
    }

    public static int parseStampType(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        }
        switch (value) {
            case "TimeStamp": return 1;
            case "DDay": return 2;
            case "Location": return 3;
            case "Text": return 4;

            default: throw new IllegalArgumentException("No enum constant peach.camera.stamp.StampManager.StampType."
                    .concat(value));
        }
    }

    public static int parseAspectRatio(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        }
        switch (value) {
            case "T_9to16": return 1;
            case "T_3to4": return 2;
            case "T_1to1": return 3;

            default: throw new IllegalArgumentException("No enum constant peach.lib.camera.AspectRatio.".concat(value));
        }
    }

    public static int parseStoreInfo(String value) {
        if (value == null) {
            throw new NullPointerException("Name is null");
        }
        switch (value) {
            case "GooglePlayStore": return 1;
            case "OneStore": return 2;
            case "SamsungStore": return 3;

            default: throw new IllegalArgumentException("No enum constant peach.camera.CameraAppConfig.StoreInfo."
                    .concat(value));
        }
    }

    /**
     * Seven focus states, numbered in the order they are listed here.
     */
    public static String focusStateName(int value) {
        switch (value) {
            case 1: return "INACTIVE";
            case 2: return "ACTIVE_SCAN";
            case 3: return "ACTIVE_FOCUSED";
            case 4: return "ACTIVE_UNFOCUSED";
            case 5: return "PASSIVE_SCAN";
            case 6: return "PASSIVE_FOCUSED";
            case 7: return "PASSIVE_UNFOCUSED";

            default: throw null;
        }
    }

    /**
     * Maps any angle to a quadrant code from 1 to 4.
     */
    public static int quadrantOf(int degrees) {
        // Java's remainder keeps the sign, so -30 stays -30 here, becomes 330 on the next line and
        // gives quadrant 4; 450 becomes 90 and gives 2.
        degrees %= 360;
        if (degrees < 0) degrees += 360;

        if (degrees < 90) {
            return 1;
        } else if (degrees < 180) {
            return 2;
        } else if (degrees < 270) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * Returns the starting angle of a quadrant code, e.g. 3 gives 180.
     */
    public static int toDegreesMapping(int value) {
        switch (value) {
            case 1: return 0;
            case 2: return 90;
            case 3: return 180;
            case 4: return 270;

            default: throw null;
        }
    }

    public static int quadrantToDegrees(int value) {
        switch (value) {
            case 1: return 0;
            case 2: return 90;
            case 3: return 180;
            case 4: return 270;

            default: throw null;
        }
    }

    /**
     * Only exact right angles match; any other angle such as 45 returns 0, which toIndex and
     * matchesCode then reject.
     */
    public static int degreesToQuadrant(int quadrant) {
        switch (quadrant) {
            case 0: return 1;
            case 90: return 2;
            case 180: return 3;
            case 270: return 4;

            default: return 0;
        }
    }

    /**
     * Double division, so 9 and 16 give 0.5625, and a zero denominator yields Infinity or NaN
     * rather than an exception.
     */
    public static double divide(int numerator, int denominator) {
        return (double)(numerator) / (double)(denominator);
    }

}
