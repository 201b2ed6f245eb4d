/*
 * Forwards each mode chosen in the picker to the CameraControls given at construction.
 */
package peach.camera.ui;

import app.camera.CaptureMode;

import peach.camera.CameraMode;

public class CameraControlsModePicker implements CameraModePicker.ModeListener {
	public final CameraControls controls;
	
	public CameraControlsModePicker(CameraControls controls) {
		this.controls = controls;
	}

	@Override
	public void onModeSelected(CameraMode mode) {
		// Edit leaves the camera for the editor; the other modes reconfigure the camera.
		if (mode == CameraMode.EDIT) {
			controls.openEditor();
		} else if (controls.mCameraInterface != null) {
			// VIDEO and COLLAGE map directly; any other non-edit mode becomes PHOTO, and nothing
			// happens without a camera interface.
			controls.mCameraInterface.setCameraMode(mode == CameraMode.VIDEO ? CaptureMode.VIDEO
					: mode == CameraMode.COLLAGE ? CaptureMode.COLLAGE : CaptureMode.PHOTO, true);
		}
	}
}
