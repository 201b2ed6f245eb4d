package peach.camera.ui;

/**
 * Connects mode picker events to the given camera controls.
 */
public class CameraControlsModePicker implements CameraModePicker.ModeListener {
	public final CameraControls controls;
	
	public CameraControlsModePicker(CameraControls self) {
		this.controls = self;
	}
}
