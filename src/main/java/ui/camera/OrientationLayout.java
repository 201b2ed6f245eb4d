/*
 * Snaps an orientation reading to 0, 90, 180 or 270 and keeps the result in deferredOrientation.
 * Readings within 60 degrees of the stored value are ignored. onLayout replays a nonzero stored
 * value through updateOrientation and then resets it to 0.
 */
package ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OrientationLayout extends FrameLayout {

    /**
     * 0 is both the starting orientation and the value onLayout treats as nothing pending.
     */
    public int deferredOrientation = 0;

    public OrientationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateOrientation(int orientation, boolean immediate) {
        int angle = Math.abs(deferredOrientation - orientation) % 360;
        // The angle is the shortest distance from the stored orientation. Readings within 60
        // degrees of it (e.g. 300 from 0) store nothing.
        if (Math.abs(angle > 180 ? -360 + angle : angle) > 60) {
            int mOrientation;
            // Each quadrant is centred on a right angle: 100 maps to 90, and 320 wraps back to 0.
            if (orientation < 45) {
                mOrientation = 0;
            } else if (orientation < 135) {
                mOrientation = 90;
            } else if (orientation < 225) {
                mOrientation = 180;
            } else if (orientation < 315) {
                mOrientation = 270;
            } else mOrientation = 0;

            int cX = getWidth() / 2;
            int cY = getHeight() / 2;

            deferredOrientation = mOrientation;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The replay compares the stored value with itself, so the difference is 0 and nothing is
        // stored; the field is then cleared to 0.
        if (deferredOrientation != 0) {
            updateOrientation(deferredOrientation, false);
            deferredOrientation = 0;
        }
    }

    public void setOrientation(int orientation) {
        updateOrientation(orientation, true);
    }
}
