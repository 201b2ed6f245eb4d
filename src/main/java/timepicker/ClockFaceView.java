package timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

/**
 * Clock face of a time picker: the value labels by index, the hand and the hand's padding.
 */
public class ClockFaceView extends RadialViewGroup {
    /**
     * Keyed by int index, so a SparseArray avoids boxing keys and allows gaps.
     */
    public final SparseArray<TextView> textViewPool = new SparseArray<>();
    public ClockHandView clockHandView;
    public int clockHandPadding;

    public ClockFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
