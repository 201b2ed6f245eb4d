/*
 * Wraps one FocusController.showActiveFocusAt call with coordinates fixed at construction as a
 * Runnable, so it can be handed to an executor and run later.
 */
package focus;

/**
 * Runs one focus-ring step on the controller.
 */
public class FocusAtTask implements Runnable {
    public final FocusController controller;
    public final int x;
    public final int y;

    public FocusAtTask(FocusController controller, int x, int y) {
        this.controller = controller;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        controller.showActiveFocusAt(x, y);
    }
}
