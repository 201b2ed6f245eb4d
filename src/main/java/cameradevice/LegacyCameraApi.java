/*
 * Reports how many cameras android.hardware.Camera sees and each one's facing, giving 2 for a
 * front-facing camera and 1 for any other.
 */
package cameradevice;

import android.hardware.Camera;

public class LegacyCameraApi extends CameraApi {
    @Override
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    @Override
    public int getCameraType(int index) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 2 : 1;
    }
}
