package encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.io.IOException;

import egl.EglEnvironment;

/**
 * H.264 video encoder fed through its input surface: the GL thread makes the surface current
 * (initEncodeSurface), draws, stamps the frame (drawFrame) and swaps back to its own surface.
 */
public class SurfaceEncoder extends MediaEncoder {

    public static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    public final int width;
    public final int height;
    public Surface inputSurface;
    public EglEnvironment environment;
    public EglEnvironment.WindowSurface windowSurface;
    public long firstFrameNs = -1;
    // Time of the last frame after the first, pauses left out, in microseconds
    public long timestampUs;

    // The drawing thread's EGL state, put back by swapBuffers
    public EGLDisplay savedDisplay;
    public EGLSurface savedDraw;
    public EGLSurface savedRead;
    public EGLContext savedContext;

    public SurfaceEncoder(MuxerWrapper muxer, Listener listener, int width, int height) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
        // Registers itself so encoderCount counts the video track; it must be built before any
        // track is added.
        muxer.videoEncoder = this;
    }

    @Override
    public void initialize() throws IOException {
        format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // E.g. 1280 x 720 gives 4,608,000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 5);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface is taken after configure, as MediaCodec requires; frames reach the
        // codec only through it.
        inputSurface = codec.createInputSurface();
    }

    /// Start : CALLS IN GL THREAD ///

    public boolean initEncodeSurface() {
        // Saves the drawing thread's EGL state, which swapBuffers puts back after the encoder
        // surface was current.
        savedDisplay = EGL14.eglGetCurrentDisplay();
        savedDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        savedRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        savedContext = EGL14.eglGetCurrentContext();
        // Created on the first call only; later calls reuse the same surface.
        if (environment == null) {
            // Shares the drawing context, so its textures can be drawn into the encoder
            environment = new EglEnvironment(savedContext, true);
            windowSurface = environment.createWindowSurface(inputSurface);
        }
        // False when no window surface exists or it can't be made current.
        return windowSurface != null && windowSurface.makeCurrent();
    }

    public boolean drawFrame(long timestampNs) {
        // Paused time is taken out. E.g. a frame at 10 s after 2 s of pause gets 8 s, and with a
        // first frame at 5 s timestampUs becomes 3,000,000.
        long frameNs = timestampNs - muxer.pausedNs;
        if (firstFrameNs < 0) firstFrameNs = frameNs;
        timestampUs = (frameNs - firstFrameNs) / 1000;
        // The time is updated even when there is no surface to stamp.
        if (windowSurface == null) return false;
        // The encoder gets the adjusted time, not the time since the first frame.
        windowSurface.setPresentationTime(frameNs);
        return true;
    }

    public void swapBuffers() {
        if (windowSurface != null) windowSurface.swapBuffers();
        // State is restored only if a display and context were saved.
        if (savedDisplay != null && savedContext != null) {
            EGL14.eglMakeCurrent(savedDisplay, savedDraw, savedRead, savedContext);
        }
    }

    /// End : CALLS IN GL THREAD ///

    public boolean isRecording() {
        // False as soon as a stop is requested, even while the codec is still running.
        return recording && !stopRequested;
    }

    /**
     * The recorded time so far, in microseconds.
     */
    public long getTimestampNs() {
        return timestampUs;
    }

    @Override
    public void signalEndOfStream() {
        // With surface input, end of stream is signalled on the codec, not through an input
        // buffer.
        codec.signalEndOfInputStream();
    }

    @Override
    public void releaseCodec() {
        super.releaseCodec();
        // The surface is released after the codec.
        if (inputSurface != null) inputSurface.release();
    }

    public interface Listener {
        void onStarted(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);
    }
}
