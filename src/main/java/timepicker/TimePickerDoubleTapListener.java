/*
 * Gesture listener created for a time picker view; double taps get the default handling.
 */
package timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap event
 */
public class TimePickerDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final TimePickerView  timePickerView;

    public TimePickerDoubleTapListener(TimePickerView timePickerViewF) {
        this.timePickerView = timePickerViewF;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // SimpleOnGestureListener returns false by default, so the tap is reported as not
        // consumed.
        var result = super.onDoubleTap(e);

        this.timePickerView.getClass();

        return result;
    }
}
