package yb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Clickable frame that holds a button's icon and label.
 */
public class ButtonLayout extends FrameLayout {
    public ButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable by default, so the frame itself gets the press and the click.
        setClickable(true);
    }
}
