package app.camera2;

/**
 * Attribute id arrays for styled view attributes; each entry's index is its position in the array.
 */
public final class CameraStyleables
{
    public static final int[] cameraAttrs = new int[] {
            16843233,
            2130969560,
            2130969561,
            2130969562,
            2130969650
    };

    public static final int[] previewAttrs = new int[] {
            2130969608,
            2130969609,
            2130969610,
            2130969611,
            2130969651,
            2130969652
    };
}
