package app.dialog;

import android.widget.CompoundButton;

import peach.camera.stamp.StampSettingDialog;

/**
 * Stores the stamps' enabled switch and lets the controller follow it.
 */
public class StampEnabledListener implements CompoundButton.OnCheckedChangeListener {
    public final StampSettingDialog dialog;

    public StampEnabledListener(StampSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch is stored before notifying, so onListChanged sees the new state.
        dialog.stampStore.setEnabled(isChecked);
        dialog.callback.onListChanged();
    }
}
