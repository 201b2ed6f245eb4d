/*
 * Renders an input SurfaceTexture through a FilterPipeline on demand and reports its life cycle to
 * a TextureView-style listener. onSurfaceCreated resets the pipeline and creates the texture. Each
 * onFrameAvailable marks input ready and requests a render, which onDrawFrame performs.
 * Availability and size callbacks are posted to the main thread. onPause and onDetachedFromWindow
 * release the input texture unless the listener returns false. setTransform maps the surface size
 * through a matrix into the pipeline's crop rectangle. Without OpenGL ES 2.0 no renderer is set
 * up.
 */
package peach.lib.view;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;

import image.pipeline.FilterPipeline;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import common.GlCheck;
import glutil.GlUtil;

/**
 * 在屏幕上显示图片或视频（作为纹理），并且实现简单的变换（放大及平移）。
 */

public class GLRenderView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    /**
     * Created on the GL thread, cleared on pause and detach; main-thread runnables read it, so
     * they must check for null.
     */
    public SurfaceTexture surfaceTexture;
    public Handler mainHandler;
    /**
     * Stays null when the device lacks OpenGL ES 2.0.
     */
    public FilterPipeline renderer;
    public TextureView.SurfaceTextureListener surfaceTextureListener;
    public final Matrix transform = new Matrix();

    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    };

    public GLRenderView(Context context) {
        super(context);
        initialize(context);
    }

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public final void initialize(Context context) {
        mainHandler = new Handler(context.getMainLooper());
        int glVersion = GlUtil.glEsVersion;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means ES 2.0.
        boolean supportsEs2 = (info != null && info.reqGlEsVersion >= 0x20000);
        if (supportsEs2) {
            setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
            setEGLContextClientVersion(2);
            renderer = new FilterPipeline(context);
            setRenderer(this);
            // Frames are drawn only when requestRender is called, which happens from
            // onFrameAvailable.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            getHolder().addCallback(surfaceCallback);
        }
    }

    public FilterPipeline getRenderer() {
        return renderer;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After onPause the texture is gone and the listener was told already. Otherwise it gets
        // the same teardown as in onPause, and keeps the input texture when it returns false.
        if (surfaceTexture != null && (surfaceTextureListener == null
                || surfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture))) {
            renderer.releaseInputTexture();
        }
        surfaceTexture = null;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GlUtil.clear();
        renderer.drawFrame();
        renderer.updateViewport();
        renderer.outputFrame();
        // The listener receives the texture after each output, mirroring TextureView's per-frame
        // update.
        if (surfaceTextureListener != null) {
            surfaceTextureListener.onSurfaceTextureUpdated(surfaceTexture);
        }
    }

    // the timestamp of this frame can be get by method surface.getTimestamp().
    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        // renderer is null without ES 2.0; requestRender schedules onDrawFrame on the GL thread.
        if (renderer != null) {
            renderer.markInputReady();
            requestRender();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Follows the TextureView contract: true lets the view release the texture, false leaves
        // it to the listener. Clearing the field makes pending posted callbacks skip.
        boolean released = (surfaceTextureListener == null || surfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture));
        if (released) renderer.releaseInputTexture();
        surfaceTexture = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, final int w, final int h) {
        // The crop size is the surface size; setTransform reads it, so a transform set before the
        // first size change uses stale values.
        renderer.cropWidth = w;
        renderer.cropHeight = h;
        if (surfaceTextureListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked as in onSurfaceCreated: onPause may have cleared the texture.
                    if (surfaceTexture != null) {
                        surfaceTextureListener.onSurfaceTextureSizeChanged(surfaceTexture, w, h);
                    }
                }
            });
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Called whenever GLSurfaceView creates its EGL context, so pipeline state is reset before
        // a new texture is made.
        GlCheck.check();
        renderer.reset();
        surfaceTexture = renderer.createSurfaceTexture();
        surfaceTexture.setOnFrameAvailableListener(this);
        if (surfaceTextureListener != null) {
            // Posted so the listener runs on the main thread, with the view's own size.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (surfaceTexture != null) {
                        surfaceTextureListener.onSurfaceTextureAvailable(surfaceTexture, getWidth(), getHeight());
                    }
                }
            });
        }
    }

    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        surfaceTextureListener = listener;
    }

    // view transform, such as scaling, offset.
    public void setTransform(Matrix t) {
        // Example: crop 1000×800 and a translate of (100, 50) give (100, 50, 1100, 850). offsetTo
        // then moves top to 800 − 850 = −50, leaving (100, −50, 1100, 750).
        transform.set(t);
        if (renderer != null) {
            // Created lazily, then overwritten on each call.
            if (renderer.cropRect == null) renderer.cropRect = new RectF();
            renderer.cropRect.set(0.0F, 0.0F, renderer.cropWidth, renderer.cropHeight);
            transform.mapRect(renderer.cropRect);
            RectF rect = renderer.cropRect;
            // flip vertically into GL coordinates
            rect.offsetTo(rect.left, renderer.cropHeight - rect.bottom);
        }
    }
}
