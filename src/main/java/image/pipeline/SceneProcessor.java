/*
 * Renders one ImageSource through a FilterPipeline on a GL render thread and returns the result as
 * a Bitmap. processImage sets the source, starts a temporary GLRenderer when none runs, posts
 * renderTask to the render thread and waits on frameLock. renderTask resets and draws the
 * pipeline, reads lastOutput's texture into result with readBitmap, then destroys the pipeline.
 * startRenderer blocks until onSurfaceCreated has built the camera SurfaceTexture. Each new camera
 * frame makes onFrameAvailable switch the pipeline to the camera input and post message 1.
 */
package image.pipeline;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.filter.BaseFilter;
import app.gl.filter.GlContext;
import render.GLRenderer;
import texture.TextureInfo;
import glutil.GlUtil;
import util.ImageSource;

public class SceneProcessor implements ImageProcessor, SurfaceTexture.OnFrameAvailableListener, GLRenderer.Listener {

    public FilterPipeline pipeline;
    public GLRenderer renderer;
    public SurfaceTexture surfaceTexture;
    /**
     * startRenderer waits on this monitor, and onSurfaceCreated notifies it once the
     * SurfaceTexture exists.
     */
    public Object lock = new Object();
    /**
     * Set by renderTask on the render thread; processImage takes it and clears it after its wait
     * ends.
     */
    public Bitmap result;

    public SceneProcessor(FilterPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * Wraps tex in a new GlContext set to flip vertically, then reads the attached framebuffer's
     * RGBA bytes into an IntBuffer. It copies them into an ARGB_8888 bitmap, whose bytes in memory
     * are also in RGBA order. It must run on the thread whose GL context owns the texture.
     */
    public static Bitmap readBitmap(TextureInfo tex) {
        // get frame buffer
        GlContext extraGlContext = new GlContext();
        extraGlContext.flipVertical();
        TextureInfo texture = extraGlContext.attachTexture(tex);
        int framebuffer = texture.framebuffer;
        int width = texture.width;
        int height = texture.height;

        // read pixels
        int saveFb = GlUtil.defaultFramebuffer;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        // One int holds the four RGBA bytes of a pixel, so a 100x50 texture needs 5000 ints.
        IntBuffer pixelBuffer = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        GlUtil.checkGlError("glReadPixels");

        // copy pixels into the bitmap
        int w = texture.width;
        int h = texture.height;
        pixelBuffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);
        extraGlContext.destroy();

        return bitmap;
    }

    public Bitmap processImage(ImageSource source) {
        Log.d("GLSceneProcessor", "processImage");

        // A null source returns null; with no pipeline, the source is released before null is
        // returned.
        if (source == null) return null;
        if (pipeline == null) {
            source.release();
            return null;
        }

        Bitmap result = null;
        boolean renderOff = false;
        // renderOff records that the renderer was started just for this call, so it is stopped
        // again at the end.
        if (renderer == null) {
            startRenderer();
            renderOff = true;
        }

        pipeline.setSource(source, true);
        // Cleared before posting, so a bitmap left from an earlier call is never returned.
        this.result = null;
        GLRenderer glRenderer = renderer;
        Runnable task = renderTask;
        Handler handler = glRenderer.handler;
        if (handler == null) {
            throw new IllegalArgumentException("Handler is null!");
        }
        // Message 5 carries renderTask as its obj to the renderer's handler.
        Message message = handler.obtainMessage(5);
        message.obj = task;

        synchronized (glRenderer.frameLock) {
            // Sent under the lock, so the render thread's notify cannot come before the wait.
            glRenderer.handler.sendMessage(message);
            try {
                // Wait for the render thread to finish the task, at most ten seconds.
                glRenderer.frameLock.wait(10000);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }

        // When renderTask has not set result by now, for example after the ten-second wait runs
        // out, null is returned.
        if (renderOff) stopRenderer();
        if (this.result != null) {
            result = this.result;
            this.result = null;
        }
        Log.d("GLSceneProcessor", "processFrame, end");

        return result;
    }

    /**
     * Returns at once when a renderer exists. Otherwise it builds a GLRenderer with no shared EGL
     * context and no recording, and starts its HandlerThread and handler. It then blocks up to ten
     * seconds for onSurfaceCreated.
     */
    public void startRenderer() {
        if (renderer != null) return;

        GLRenderer glRenderer = new GLRenderer();
        renderer = glRenderer;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        if (glRenderer.renderThread != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        glRenderer.listener = this;
        glRenderer.sharedContext = context;
        glRenderer.recordable = false;
        glRenderer.surfaceTexture = new SurfaceTexture(0);
        glRenderer.listener = this;
        glRenderer.renderThread = new HandlerThread("GLRenderHandler");
        glRenderer.renderThread.start();
        glRenderer.handler = new Handler(glRenderer.renderThread.getLooper(), glRenderer);
        // Message 6 is the first request sent to the new render thread; onSurfaceCreated then
        // notifies the lock, which is held from the send to the wait so the notify is not missed.
        synchronized (lock) {
            glRenderer.handler.sendEmptyMessage(6);
            try {
                lock.wait(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message 4 is sent before quitSafely, which still delivers messages already due, so the
     * render thread handles it before its looper ends. join waits for that thread, and an
     * interrupt during the join is ignored.
     */
    public void stopRenderer() {
        GLRenderer glRenderer = renderer;
        if (glRenderer != null) {
            Handler handler = glRenderer.handler;
            if (handler != null) {
                handler.sendEmptyMessage(4);
                glRenderer.renderThread.quitSafely();
                try {
                    glRenderer.renderThread.join();
                } catch (InterruptedException e) {
                }
                glRenderer.handler = null;
                glRenderer.renderThread = null;
                glRenderer.listener = null;
                SurfaceTexture texture = glRenderer.surfaceTexture;
                if (texture != null) {
                    texture.release();
                    glRenderer.surfaceTexture = null;
                }
            }
            // The renderer is dropped even when it had no handler, so the next processImage starts
            // a new one.
            renderer = null;
        }
    }

    // 渲染任务，在GL线程执行-----------------------------------------------------------------------------------

    public Runnable renderTask = new Runnable() {
        // Runs on the render thread. reset first drops tasks and frames queued earlier without
        // running them, then one frame is drawn, fitted and read back. Destroying the pipeline at
        // the end releases its filters on the thread that owns their GL context.
        @Override
        public void run() {
            if (pipeline != null) {
                GlUtil.clearGlError();
                pipeline.reset();
                pipeline.drawFrame();
                pipeline.updateViewport();
                BaseFilter filter;
                // Locked on the pipeline, matching its synchronized methods, while lastOutput is
                // read.
                synchronized (pipeline) {
                    filter = pipeline.lastOutput;
                }
                result = readBitmap(filter.getOutput());
                pipeline.destroy();
            }
        }
    };

    // OnFrameAvailableListener 回调，图片数据回调
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Switches the pipeline's input to the camera texture. Any draw request (message 1) still
        // queued is removed before a new one is sent, so a burst of frames leaves at most one
        // request pending.
        pipeline.markInputReady();
        GLRenderer glRenderer = renderer;
        if (glRenderer != null) {
            if (glRenderer.listener == null) {
                throw new IllegalArgumentException("Renderer is null!");
            }
            glRenderer.handler.removeMessages(1);
            Handler handler = glRenderer.handler;
            if (handler == null) {
                throw new IllegalArgumentException("Handler is null!");
            }
            handler.sendEmptyMessage(1);
        }
    }

    // GLRenderer.Listener 回调，GL线程回调---------------------------------------------------------------

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // after context changed
        pipeline.reset();
        // Runs on the render thread after the context changes: the pipeline is reset, a new
        // external texture and SurfaceTexture are made, and the listener is attached before
        // startRenderer is woken.
        surfaceTexture = pipeline.createSurfaceTexture();
        surfaceTexture.setOnFrameAvailableListener(this);
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    /**
     * Unlike renderTask, this neither resets nor destroys the pipeline, so its filters persist
     * from frame to frame. Each drawn frame is fitted to the viewport and passed to outputFrame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
       if (pipeline != null) {
           GlUtil.clearGlError();
           pipeline.drawFrame();
           pipeline.updateViewport();
           pipeline.outputFrame();
       }
    }
}
