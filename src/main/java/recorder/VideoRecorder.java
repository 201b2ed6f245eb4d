/*
 * Declares the recorder calls shared by the camera's MediaRecorder and the GL frame recorder, so
 * callers can drive either through one type. The methods follow MediaRecorder's own setup,
 * prepare, start, stop and release calls, with pause, resume and a recorded-time query added.
 */
package recorder;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * A video recorder: MediaRecorder for the camera, or the GL frame recorder.
 */
public interface VideoRecorder {
    void setOnErrorListener(MediaRecorder.OnErrorListener listener);

    void setOnInfoListener(MediaRecorder.OnInfoListener listener);

    void setOutputFile(FileDescriptor fd);

    void setOutputFile(String path);

    void setVideoSize(int width, int height);

    void setOrientationHint(int degrees);

    void setLocation(float latitude, float longitude);

    void setMaxDuration(int millis);

    void setMaxFileSize(long bytes);

    /**
     * In VideoRecorderImpl this is the milliseconds recorded with paused spans left out, and 0
     * before start.
     */
    long getDuration();

    void prepare() throws IOException;

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    void reset();

    void setAudioSource(int source);

    void setVideoSource(int source);

    void setProfile(CamcorderProfile profile);
}
