/*
 * Forwards touches on checked views to a shared gesture detector, so its gestures such as double
 * taps are recognised only on a checked view.
 */
package timepicker;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

/**
 * Touch event
 */
public class TimePickerTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;
    
    public TimePickerTouchListener(
            TimePickerView timePickerViewF,
            GestureDetector gestureDetectorF) {
        this.gestureDetector = gestureDetectorF;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view must implement Checkable; unchecked views return false so their normal touch
        // and click handling still runs.
        if (((Checkable) view).isChecked()) {
            return this.gestureDetector.onTouchEvent(event);
        }

        return false;
    }
}
