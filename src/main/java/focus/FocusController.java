/*
 * Each of the three methods passes straight through to the FocusRingView with no checks or state
 * of its own; FocusAtTask, UpdateBoundsTask and CancelFocusTask each wrap one of them as a
 * Runnable.
 */
package focus;

import android.graphics.RectF;

import com.android.camera.ui.focus.FocusRingView;

import java.util.concurrent.Executor;

/**
 * Drives the focus ring; callers run its methods through the executor.
 */
public class FocusController {
    public final FocusRingView focusRing;
    public final Executor executor;

    public FocusController(FocusRingView focusRing, Executor executor) {
        this.focusRing = focusRing;
        this.executor = executor;
    }

    public void configurePreviewDimensions(RectF bounds) {
        focusRing.configurePreviewDimensions(bounds);
    }

    public void showActiveFocusAt(int x, int y) {
        focusRing.startActiveFocus(x, y);
    }

    public void clearFocusIndicator() {
        focusRing.clear();
    }
}
