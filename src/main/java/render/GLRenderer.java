/*
 * Does GL work on a HandlerThread: messages sent to handler reach handleMessage. There it builds
 * an EGL context that shares sharedContext and carries the recordable flag, forwards create and
 * draw calls to listener, runs posted Runnables, and tears the context down. The create message
 * must come before draw and task messages, or they run with no current context.
 */
package render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

import egl.EglEnvironment;

/**
 * An offscreen GL thread: its handler makes an EGL14 context on a small pbuffer and runs the
 * listener's callbacks and queued tasks with that context current.
 * Messages: 6 create the context, 1 draw a frame, 5 run a task and wake frameLock, 4 release.
 */
public class GLRenderer implements Handler.Callback {

    public Handler handler;
    /**
     * Code that posts a task can wait on this lock; it is notified after every task, even one that
     * throws.
     */
    public final Object frameLock = new Object();
    public HandlerThread renderThread;
    public Listener listener;
    public EGLContext sharedContext = EGL14.EGL_NO_CONTEXT;
    public boolean recordable;
    public SurfaceTexture surfaceTexture;

    public EglEnvironment environment;
    public EglEnvironment.WindowSurface surface;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                createContext();
                // The listener gets null for the GL10 and config arguments.
                if (listener != null) listener.onSurfaceCreated(null, null);
                return true;
            case 1:
                if (listener != null) listener.onDrawFrame(null);
                return true;
            case 5:
                // Exceptions from the task are logged and not rethrown, so the handler thread
                // keeps running.
                try {
                    ((Runnable) msg.obj).run();
                } catch (Exception e) {
                    Log.e("GLRenderer", "task", e);
                } finally {
                    // Notified in finally so that a waiter is not left blocked when the task
                    // fails.
                    synchronized (frameLock) {
                        frameLock.notifyAll();
                    }
                }
                return true;
            case 4:
                releaseContext();
                return true;
            default:
                // Returning false lets the Handler's own handleMessage take codes this callback
                // does not know.
                return false;
        }
    }

    public void createContext() {
        environment = new EglEnvironment(sharedContext, recordable);
        // The 1x1 pbuffer gives the context a surface to be made current on without any window.
        surface = environment.createPbufferSurface(1, 1);
        // A failure is only logged; later GL calls then run with no current context.
        if (!surface.makeCurrent()) {
            Log.e("GLRenderer", "eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void releaseContext() {
        if (environment != null) {
            // The context is unbound before its surface and environment are destroyed.
            EGL14.eglMakeCurrent(environment.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            surface.release();
            environment.release();
            // Clearing environment makes a second release do nothing.
            environment = null;
        }
    }

    public interface Listener {
        void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }
}
