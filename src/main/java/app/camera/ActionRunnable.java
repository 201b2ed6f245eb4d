/*
 * Posted to a handler to run one CameraModule action: action 0 opens the camera, and any other
 * value reopens it.
 */
package app.camera;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final CameraModule module;

    public ActionRunnable(CameraModule module, int action) {
        this.action = action;
        this.module = module;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.module.openCamera();
                return;
            default:
                this.module.reopenCamera();
                return;
        }
    }
}
