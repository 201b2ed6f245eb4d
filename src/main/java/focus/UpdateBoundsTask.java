/*
 * Captures a preview rectangle and, when run, hands it to
 * FocusController.configurePreviewDimensions; the RectF is held by reference, so changes made to
 * it before run are seen.
 */
package focus;

import android.graphics.RectF;

/**
 * Runs one focus-ring step on the controller.
 */
public class UpdateBoundsTask implements Runnable {
    public final FocusController controller;
    public final RectF bounds;

    public UpdateBoundsTask(FocusController controller, RectF bounds) {
        this.controller = controller;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        controller.configurePreviewDimensions(bounds);
    }
}
