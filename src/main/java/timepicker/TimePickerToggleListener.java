/*
 * Listener for checked changes in a MaterialButtonToggleGroup, built with the time picker view it
 * belongs to and holding that view.
 */
package timepicker;

import com.google.android.material.button.MaterialButtonToggleGroup;
/**
 * Toggle event
 */
public class TimePickerToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final TimePickerView timePickerView;
    public TimePickerToggleListener(TimePickerView timePickerViewF) {
        this.timePickerView = timePickerViewF;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup toggle, int checkedId, boolean isChecked) {
        this.timePickerView.getClass();
    }
}
