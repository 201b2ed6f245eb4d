package reopening;

import app.camera.CameraModule;
import closing.CloseCameraRunnable;

/**
 * Closes and opens the camera again on the thread it runs on, then wakes whoever waits on the
 * lock.
 */
public class ReopenRunnable extends CloseCameraRunnable {
    public ReopenRunnable(CameraModule module, Object lock) {
        super(module, lock);
    }

    @Override
    public void act() {
        // Closes through the parent before opening again, all on the thread this runs on.
        super.act();
        module.openCamera();
    }
}
