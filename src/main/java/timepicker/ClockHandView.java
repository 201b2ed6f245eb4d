package timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Hand of a clock face: the radius of its selector and of the circle it turns on.
 */
public class ClockHandView extends View {
    /**
     * Both fields are public, and nothing in this class sets or reads them.
     */
    public int selectorRadius;
    public int circleRadius;

    public ClockHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
