package peach.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import app.ui.SwipeDetector;

/**
 * Transparent view over the preview that hands its touches to a gesture listener and keeps the
 * geometry of the focus indicator and the zoom level.
 */
public class PreviewOverlay extends View {
    public interface OverlayListener {
    }

    public static class OverlayState {
        /**
         * level starts at 1, and the geometry fields start at 0.
         */
        public float centerX, centerY, outerRadius, innerRadius, level = 1f, offset;
    }

    public final OverlayState overlayState = new OverlayState();
    public OverlayListener overlayListener;
    public SwipeDetector gestureListener;

    public PreviewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(SwipeDetector listener) {
        gestureListener = listener;
        // An existing detector is kept, so binding the same listener again does not replace it.
        if (listener.gestureDetector == null) {
            listener.gestureDetector = new GestureDetector(getContext(), listener);
        }
        // The listener receives every touch on this view.
        setOnTouchListener(listener);
    }
}
