/*
 * Saves the chosen countdown index and gives the countdown view the duration found at that index
 * in mCountdownDurations.
 */
package selection;

import peach.camera.ui.CameraControls;
import peach.camera.view.ToggleImageTextButton;

import settings.CameraUtils;

/**
 * The timer button: keeps the chosen countdown for the next shutter press.
 */
public class TimerSelectListener implements ToggleImageTextButton.SelectionListener {
    public final CameraControls controls;

    public TimerSelectListener(CameraControls controls) {
        this.controls = controls;
    }

    @Override
    public void onSelected(int index, boolean byUser) {
        // The index is stored, not the duration, so it must stay a valid index into
        // mCountdownDurations.
        CameraUtils.getPreferences(controls.mContext).edit().putInt("pref_countdown_duration", index).apply();
        controls.mCountDownView.setDuration(controls.mCountdownDurations[index]);
    }
}
