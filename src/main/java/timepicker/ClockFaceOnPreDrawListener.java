package timepicker;

import android.view.ViewTreeObserver;

/**
 * The onPreDraw method depends on a variable from the parent object
 */
public class ClockFaceOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final ClockFaceView clockFace;

    /**
     * Constructor that holds a reference to the parent
     */
    public ClockFaceOnPreDrawListener(ClockFaceView clockFace) {
        this.clockFace = clockFace;
    }

    @Override
    public boolean onPreDraw() {
        // Returning true lets this frame draw; the listener stays registered until the face is
        // shown.
        if (!this.clockFace.isShown())
            return true;

        // Removed on the first shown pass, so the radius is measured once per registration.
        this.clockFace.getViewTreeObserver().removeOnPreDrawListener(this);

        // Integer math, e.g. height 200, selector radius 24, padding 10 gives 100 - 24 - 10 = 66.
        var clockFaceViewRadius = this.clockFace.getHeight() / 2
                // subtract the selector radius of the clock hand
                - this.clockFace.clockHandView.selectorRadius
                // subtract padding
                - this.clockFace.clockHandPadding;

        // Children are rearranged and the hand redrawn only when the radius actually changed.
        if (clockFaceViewRadius != this.clockFace.radius) {
            this.clockFace.radius = clockFaceViewRadius;
            this.clockFace.arrangeChildren();
            this.clockFace.clockHandView.circleRadius = this.clockFace.radius;
            this.clockFace.clockHandView.invalidate();
        }

        return true;
    }
}
