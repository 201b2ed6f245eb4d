package focus;

/**
 * Runs one focus-ring step on the controller.
 */
public class CancelFocusTask implements Runnable {
    public final FocusController controller;

    public CancelFocusTask(FocusController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Clears the ring; this runs on the controller's executor.
        controller.clearFocusIndicator();
    }
}
