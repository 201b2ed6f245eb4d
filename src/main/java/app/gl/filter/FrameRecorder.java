/*
 * Implements the VideoRecorder calls on top of a viewport filter. Setters store the configuration,
 * and prepare builds a MuxerWrapper with a SurfaceEncoder and, if audio was requested, an
 * AudioEncoder. Once the video encoder reports it started, each GL-thread encodeFrame draws the
 * current frame into its surface and checks the duration and size limits. The encoder callback,
 * encodeFrame and release share the object's monitor around videoEncoder, while lock and
 * pendingEncoders let stop wait for the encoders to finish.
 */
package app.gl.filter;

import android.annotation.TargetApi;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

import egl.EglEnvironment;
import encoder.AudioEncoder;
import encoder.MediaEncoder;
import encoder.MuxerWrapper;
import encoder.SurfaceEncoder;
import recorder.VideoRecorder;

/**
 * Records the drawn frames into a movie file through a muxer with a video encoder, and an audio
 * encoder of the microphone once an audio source is set.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class FrameRecorder extends ViewportFilter implements VideoRecorder {

    public ErrorListener errorListener;
    public MediaRecorder.OnInfoListener infoListener;

    // Recording Output //

    public File outputFile;
    public FileDescriptor outputDescriptor;

    /**
     * The listener is read again inside the runnable because it may be cleared before the post
     * runs. The recorder argument passed to it is always null.
     */
    public final void postInfo(int what, int extra) {
        if (infoListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MediaRecorder.OnInfoListener listener = infoListener;
                    if (listener != null) {
                        listener.onInfo(null, what, extra);
                    }
                }
            });
        }
    }

    /**
     * Uses the main looper, so info callbacks run on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public int videoWidth;
    public int videoHeight;
    public int orientation;
    public float latitude;
    public float longitude;
    // Set by setAudioSource: the microphone is recorded with the frames
    public boolean recordAudio;

    /**
     * Held in microseconds, from setMaxDuration. Zero means no duration limit, and zero
     * maxFileSize likewise means no size limit.
     */
    public long maxDuration;
    public long maxFileSize;
    /**
     * A negative value disables limit checks. reset sets -1, the limit setters set 0, and reaching
     * either limit sets -1 so its event is posted once.
     */
    public long nextCheckMs;
    public long lastFileSize;

    public final void checkLimits() {
        if (videoEncoder == null || nextCheckMs < 0) {
            return;
        }

        boolean checkSize = false;
        long timeUs = videoEncoder.getTimestampNs();
        // maxDuration is millis * 1000, so the encoder value is compared with it directly and
        // divided by 1000 for the millisecond clock.
        long timeMs = timeUs / 1000;

        if (timeUs <= 0) {
            return;
        }

        // The file size is checked whenever the clock moves past the last check. It is also
        // checked on every call once the last measured size is within 5 MiB of the limit.
        if (nextCheckMs < timeMs) {
            nextCheckMs = timeMs;
            checkSize = true;
            if (maxDuration > 0 && timeUs >= maxDuration) {
                nextCheckMs = -1;
                postInfo(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED,
                        (int) (timeUs / 1000));
            }
        }

        if (maxFileSize > 0 && (checkSize || maxFileSize - lastFileSize < 5 << 20)) {
            // Output written through a file descriptor gets no size check.
            if (outputFile != null) {
                long fileSize = outputFile.length();
                lastFileSize = fileSize;
                // Example: with a 10 MiB limit, a 9.5 MiB file leaves 0.5 MiB, which is at most 1
                // MiB, so the event is posted with the size divided by 1000.
                if (fileSize > 1 << 20 && maxFileSize - fileSize <= 1 << 20) {
                    nextCheckMs = -1;
                    postInfo(MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED,
                            (int) (fileSize / 1000));
                }
            }
        }
    }

    public Object lock = new Object();
    /**
     * onStarted publishes the video encoder under the recorder's monitor. onStopped releases the
     * EGL resources when the video encoder stops, then counts down pendingEncoders and wakes stop.
     */
    public final SurfaceEncoder.Listener encoderCallback = new SurfaceEncoder.Listener() {
        @Override
        public void onStarted(MediaEncoder encoder) {
            encoder.toString();
            if (encoder instanceof SurfaceEncoder) {
                SurfaceEncoder videoEncoder = (SurfaceEncoder) encoder;
                synchronized (FrameRecorder.this) {
                    FrameRecorder.this.videoEncoder = videoEncoder;
                }
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            encoder.toString();
            if (encoder instanceof SurfaceEncoder) {
                release();
            }

            synchronized (lock) {
                --pendingEncoders;
                lock.notify();
            }
        }
    };

    public MuxerWrapper muxer = null;
    public SurfaceEncoder videoEncoder = null;
    // 1: idle, 2: started, 3: stopped or failed, 4: paused
    public int state = 1;
    /**
     * Counts the encoders created in prepare that have not yet reported onStopped.
     */
    public int pendingEncoders = 0;

    /// Start : CALLS IN GL THREAD ///

    @Override
    public void encodeFrame() {
        if (!isRecording()) {
            return;
        }

        // Holding the monitor keeps release from tearing down the encoder surface during a frame.
        synchronized (this) {
            if (videoEncoder == null) {
                return;
            }

            Exception exception = null;
            boolean success = false;

            try {
                success = videoEncoder.initEncodeSurface();
                if (success) {
                    super.encodeFrame();
                    success = videoEncoder.drawFrame(timestamp);
                } else {
                    exception = new RuntimeException("initEncodeSurface failed");
                }
            } catch (Exception e) {
                exception = e;
            } finally {
                // Buffers are swapped even when setup or drawing failed.
                videoEncoder.swapBuffers();
                if (success) {
                    checkLimits();
                }

                // With no error listener, the exception is dropped and state stays unchanged.
                if (exception != null && errorListener != null) {
                    state = 3;
                    errorListener.onError(null, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0,
                            exception);
                }
            }
        }
    }

    /// End : CALLS IN GL THREAD

    /// Implementation of VideoRecorder ///

    @Override
    public void setOnErrorListener(MediaRecorder.OnErrorListener listener) {
        // A listener that is not an ErrorListener clears the error listener.
        if (listener instanceof ErrorListener) {
            errorListener = (ErrorListener) listener;
        } else {
            errorListener = null;
        }
    }

    public interface ErrorListener extends MediaRecorder.OnErrorListener {
        void onError(MediaRecorder mediaRecorder, int what, int extra, Exception exception);
    }

    @Override
    public void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOutputFile(FileDescriptor fd) {
        outputDescriptor = fd;
    }

    @Override
    public void setOutputFile(String path) {
        outputFile = new File(path);
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    @Override
    public void setOrientationHint(int degrees) {
        orientation = degrees;
    }

    @Override
    public void setLocation(float longitude, float latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public void setMaxDuration(int millis) {
        Log.d("GLFrameMovieRecorder", "setMaxDuration = " + millis);
        // Stored in microseconds. Resetting nextCheckMs to 0 turns limit checks on.
        maxDuration = millis * 1000L;
        nextCheckMs = 0;
    }

    @Override
    public void setMaxFileSize(long bytes) {
        maxFileSize = bytes;
        nextCheckMs = 0;
    }

    @Override
    public long getDuration() {
        return videoEncoder != null ? videoEncoder.getTimestampNs() / 1000 : 0;
    }

    /// End : Implementation of VideoRecorder

    public boolean isRecording() {
        // All four conditions must hold, so frames are skipped after pause, stop or a reported
        // error, and before the video encoder has started.
        return state == 2 && muxer != null && videoEncoder != null
                && videoEncoder.isRecording();
    }

    @Override
    public void prepare() throws IOException {
        state = 1;
        pendingEncoders = 0;

        // A descriptor is used only on API 26 and later; otherwise a path is required. With
        // neither, a RuntimeException is thrown.
        if (outputDescriptor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            muxer = new MuxerWrapper(outputDescriptor);
        } else if (outputFile != null) {
            muxer = new MuxerWrapper(outputFile.getPath());
        } else {
            throw new RuntimeException("Invalid output path and fd");
        }

        muxer.setOrientationHint(orientation);
        muxer.setLocation(longitude, latitude);

        // The encoder always gets the short side first; for example, 1920x1080 gives 1080 and
        // 1920. Rotation is left to the orientation hint.
        int shortSide = Math.min(videoWidth, videoHeight);
        int longSide = Math.max(videoWidth, videoHeight);

        // Create the encoders, add them to muxer and start listening
        new SurfaceEncoder(muxer, encoderCallback, shortSide, longSide);
        ++pendingEncoders;

        if (recordAudio) {
            new AudioEncoder(muxer, encoderCallback);
            ++pendingEncoders;
        }

        if (muxer.videoEncoder != null) {
            muxer.videoEncoder.initialize();
        }

        if (muxer.audioEncoder != null) {
            muxer.audioEncoder.initialize();
        }
    }

    @Override
    public void start() {
        // State becomes started even when prepare never built a muxer.
        state = 2;
        if (muxer == null) {
            return;
        }

        muxer.start();
        postInfo(50001, 0);
    }

    @Override
    public void pause() {
        // Pausing works only from the started state, and resume works only from the paused state.
        if (state != 2) {
            return;
        }

        state = 4;
        if (muxer == null) {
            return;
        }

        muxer.pause();
    }

    @Override
    public void resume() {
        if (state != 4) {
            return;
        }

        state = 2;
        if (muxer == null) {
            return;
        }

        muxer.resume();
    }

    @Override
    public void stop() {
        // Setting the state first makes encodeFrame skip frames. Nulling the muxer makes a second
        // stop return at once.
        state = 3;
        if (muxer == null) {
            return;
        }

        muxer.stop();
        muxer = null;

        long time1, time2;
        int pending;

        // Wait for the encoders to stop while they keep stopping within a wait
        do {
            // Each round waits up to one second and repeats only if the count changed meanwhile.
            // So stop returns when no encoders are pending, or after a full second with no encoder
            // stopping. Example: with two pending, one stop followed by a quiet second returns
            // with one still pending.
            pending = pendingEncoders;
            if (pending <= 0) {
                return;
            }

            time1 = System.currentTimeMillis();
            try {
                synchronized (lock) {
                    lock.wait(1000L);
                }
            } catch (final InterruptedException e) {
                // An interrupt only ends the current wait.
                e.printStackTrace();
            }

            time2 = System.currentTimeMillis();
        } while (pending != pendingEncoders);
    }

    @Override
    public void release() {
        state = 1;
        // Runs under the monitor shared with encodeFrame. The fields are cleared, so a later call
        // does nothing.
        synchronized (this) {
            if (videoEncoder != null) {
                EglEnvironment.WindowSurface windowSurface = videoEncoder.windowSurface;
                if (windowSurface != null) {
                    windowSurface.release();
                    videoEncoder.windowSurface = null;
                }

                EglEnvironment environment = videoEncoder.environment;
                if (environment != null) {
                    environment.release();
                    videoEncoder.environment = null;
                }

                videoEncoder = null;
            }
        }
    }

    @Override
    public void reset() {
        outputDescriptor = null;
        outputFile = null;
        videoHeight = 0;
        videoWidth = 0;
        orientation = 0;

        latitude = 0;
        longitude = 0;
        recordAudio = false;

        maxDuration = 0;
        maxFileSize = 0;

        // -1 disables limit checks until a limit setter runs.
        nextCheckMs = -1;
        lastFileSize = 0;
    }

    @Override
    public void setAudioSource(int source) {
        // The source value is ignored; any call turns audio on.
        recordAudio = true;
    }

    @Override
    public void setVideoSource(int source) {

    }

    @Override
    public void setProfile(CamcorderProfile profile) {

    }

    public FrameRecorder() {
        // Starts from the reset configuration, so limit checks begin disabled.
        reset();
    }
}
