/*
 * Handles a tap on a row of the size dialog. The tapped index picks a size, whose string is saved
 * under the picture or video key in the preferences of the current facing. The size label is then
 * updated and the camera is reopened. The dialog is dismissed in every case.
 */
package selection;

import android.content.DialogInterface;

import java.util.List;

import app.camera.VideoCameraController;

import cameradevice.CameraDevice;

import peach.camera.ui.CameraControls;

import settings.CameraLimits;

/**
 * A row of the size dialog: the size is kept for the current camera facing and the camera reopens
 * with it.
 */
public class SizeSelectListener implements DialogInterface.OnClickListener {
    public final CameraControls controls;
    public final List<CameraDevice.CameraSize> sizes;
    public final boolean pictureMode;

    public SizeSelectListener(CameraControls controls, List<CameraDevice.CameraSize> sizes, boolean pictureMode) {
        this.controls = controls;
        this.sizes = sizes;
        this.pictureMode = pictureMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VideoCameraController camera = controls.mCameraInterface;
        // which must be a valid index into sizes; a null entry skips saving and reopening.
        CameraDevice.CameraSize size = sizes.get(which);
        if (camera != null && size != null) {
            // Facing is read from the camera at tap time, so the choice goes into camera_front or
            // camera_back.
            CameraLimits.getCameraPreferences(controls.mContext, camera.isFrontFacing()).edit()
                    .putString(pictureMode ? "pref_picture_size" : "pref_video_size", size.toString()).apply();
            controls.mSizeText.setText(size.toString());
            camera.reopenCamera();
        }
        dialog.dismiss();
    }
}
