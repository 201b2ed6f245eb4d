package cameradevice;

/**
 * Lists the cameras one API can open.
 */
public abstract class CameraApi {
    /**
     * Valid indexes run from 0 to count-1 for getCameraType and the devices.
     */
    public abstract int getCameraCount();

    /**
     * @return 2 for a front camera, 1 otherwise.
     */
    public abstract int getCameraType(int index);
}
