package closing;

import app.camera.CameraModule;

/**
 * Closes the camera on the thread it runs on, then wakes whoever waits on the lock.
 */
public class CloseCameraRunnable implements Runnable {
    public final CameraModule module;
    public final Object lock;
    public boolean done;

    public CloseCameraRunnable(CameraModule module, Object lock) {
        this.module = module;
        this.lock = lock;
    }

    public void act() {
        module.closeCamera();
    }

    @Override
    public void run() {
        try {
            act();
        } finally {
            // Set and notified in finally, so a waiter wakes even when closing the camera throws.
            synchronized (lock) {
                done = true;
                lock.notifyAll();
            }
        }
    }
}
