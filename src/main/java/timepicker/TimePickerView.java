package timepicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Time picker view that the toggle, double-tap and touch listeners belong to.
 */
public class TimePickerView extends ConstraintLayout {
    /**
     * Only this constructor exists, so XML inflation works and no default style attribute applies.
     */
    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
