/*
 * Shares one VideoCameraController among callers with a reference count guarded by the class lock.
 * Each acquire should be paired with one release. The first acquire builds the controller from the
 * application context. The release that brings the count to zero stops the controller's camera
 * thread and drops the instance, so the next acquire creates a fresh controller.
 */
package app.camera;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class CameraHolder {
    public static volatile VideoCameraController instance;
    public static volatile int refCount;

    public static VideoCameraController acquire(Context context) {
        synchronized (CameraHolder.class) {
            refCount++;
            if (instance == null) {
                instance = new VideoCameraController(context.getApplicationContext());
            }
            return instance;
        }
    }

    public static void release() {
        synchronized (CameraHolder.class) {
            refCount--;
            if (refCount == 0) {
                CameraModule module = instance;
                HandlerThread thread = module.handlerThread;
                if (thread != null) {
                    // quitSafely lets messages that are already due run before the looper stops.
                    // join then blocks until the thread ends, and only after that are the
                    // remaining handler callbacks removed.
                    thread.quitSafely();
                    try {
                        module.handlerThread.join();
                        module.handlerThread = null;
                        Handler handler = module.cameraHandler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                            module.cameraHandler = null;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                instance = null;
            }
        }
    }
}
