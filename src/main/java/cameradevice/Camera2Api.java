/*
 * Lists cameras through the camera2 CameraManager. Each call reads the id list again, so indices
 * follow the order that getCameraIdList returns.
 */
package cameradevice;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class Camera2Api extends CameraApi {
    public final CameraManager manager;

    public Camera2Api(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public String[] getIds() {
        try {
            return manager.getCameraIdList();
        } catch (CameraAccessException | RuntimeException e) {
            // Access errors give an empty list, so getCameraCount reports zero cameras.
            return new String[0];
        }
    }

    @Override
    public int getCameraCount() {
        return getIds().length;
    }

    @Override
    public int getCameraType(int index) {
        try {
            Integer facing = manager.getCameraCharacteristics(getIds()[index]).get(CameraCharacteristics.LENS_FACING);
            // A lens that is not front-facing, or whose facing is unknown, counts as type 1.
            return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? 2 : 1;
        } catch (CameraAccessException e) {
            return 1;
        }
    }
}
