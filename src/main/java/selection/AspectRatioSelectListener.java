package selection;

import app.camera.VideoCameraController;

import peach.camera.ui.CameraControls;
import peach.camera.view.ToggleImageTextButton;

import settings.CameraLimits;

/**
 * The aspect-ratio button: the user's choice (ratio code = index + 1) is kept for the current
 * mode and the camera reopens with sizes of that ratio.
 */
public class AspectRatioSelectListener implements ToggleImageTextButton.SelectionListener {
    public final CameraControls controls;

    public AspectRatioSelectListener(CameraControls controls) {
        this.controls = controls;
    }

    @Override
    public void onSelected(int index, boolean byUser) {
        VideoCameraController camera = controls.mCameraInterface;
        // Selections not made by the user are ignored, so restoring the button's state does not
        // reopen the camera.
        if (!byUser || camera == null) {
            return;
        }
        CameraLimits limits = camera.cameraSettings;
        // Index 0 is ratio 1 (9:16), index 1 is 3:4, and index 2 is 1:1.
        limits.ratioMode = index + 1;
        // Uses the same per-mode key that getRatioMode reads.
        CameraLimits.getModePreferences(limits.context).edit()
                .putInt("pref_aspect_ratio_" + limits.captureMode.name(), limits.ratioMode).apply();
        camera.reopenCamera();
    }
}
