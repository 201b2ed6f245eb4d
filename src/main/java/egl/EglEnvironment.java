/*
 * Sets up EGL14 state for GLES 2 drawing. The constructor initializes the default display and
 * picks one config with 8 bits per RGBA channel that works for both window and pbuffer surfaces.
 * It then creates a context that shares objects with the given context, or with none.
 * WindowSurface objects, made from an on-screen Surface or as offscreen pbuffers, all use this
 * display, config and context. makeCurrent binds a surface for drawing and swapBuffers submits its
 * frame. Releasing the environment destroys only the context; each surface is released on its own.
 */
package egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * An EGL14 display, config and GLES 2 context (sharing the given context's objects), with window
 * or pbuffer surfaces to draw into.
 */
public class EglEnvironment {

    /**
     * Used as the attribute key when a recordable config is requested.
     */
    public static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay display;
    public EGLConfig config;
    public EGLContext context;

    public EglEnvironment(EGLContext sharedContext, boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // A failure is only logged, and setup goes on with this display.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e("EglEnvironment", "eglInitialize failed");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is kept; count receives how many matched.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        config = configs[0];
        context = EGL14.eglCreateContext(display, config,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
    }

    public WindowSurface createWindowSurface(Surface surface) {
        return new WindowSurface(EGL14.eglCreateWindowSurface(display, config, surface,
                new int[]{EGL14.EGL_NONE}, 0));
    }

    public WindowSurface createPbufferSurface(int width, int height) {
        return new WindowSurface(EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0));
    }

    public void release() {
        if (context != null && context != EGL14.EGL_NO_CONTEXT) {
            if (context.equals(EGL14.eglGetCurrentContext())) {
                // Unbinds the context first if it is current on this thread, so the thread is not
                // left bound to a destroyed context.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                        EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroyContext(display, context);
        }
        // Set to EGL_NO_CONTEXT so a second release does nothing.
        context = EGL14.EGL_NO_CONTEXT;
    }

    /**
     * A surface of this environment.
     */
    public class WindowSurface {
        public EGLSurface surface;

        public WindowSurface(EGLSurface surface) {
            this.surface = surface;
        }

        public boolean makeCurrent() {
            return EGL14.eglMakeCurrent(display, surface, surface, context);
        }

        public boolean swapBuffers() {
            return EGL14.eglSwapBuffers(display, surface);
        }

        /**
         * Call this before swapBuffers. It stamps the frame that the next swap submits with this
         * time in nanoseconds.
         */
        public void setPresentationTime(long nanos) {
            EGLExt.eglPresentationTimeANDROID(display, surface, nanos);
        }

        public void release() {
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            // Set to EGL_NO_SURFACE so a second release does nothing.
            surface = EGL14.EGL_NO_SURFACE;
        }
    }
}
