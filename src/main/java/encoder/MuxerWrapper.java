package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaMuxer fed by a video and an audio encoder. The muxer starts once every encoder has added
 * its track and stops when the last one stops. Paused time is left out of the timestamps.
 */
public class MuxerWrapper {

    /**
     * Tracks can be added only before start() and samples written only after it, which is why
     * start waits for every track.
     */
    public final MediaMuxer muxer;
    public MediaEncoder videoEncoder;
    public MediaEncoder audioEncoder;
    public int addedTracks;
    // Tracks copied from a source as they are, added besides the encoders' own
    public int copiedTracks;
    public int runningEncoders;
    public boolean started;

    // Paused time so far, and when the current pause began (0: not paused)
    public long pausedNs;
    public long pauseStartNs;

    public MuxerWrapper(FileDescriptor fd) throws IOException {
        muxer = new MediaMuxer(fd, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public MuxerWrapper(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void setOrientationHint(int degrees) {
        muxer.setOrientationHint(degrees);
    }

    public void setLocation(float latitude, float longitude) {
        muxer.setLocation(latitude, longitude);
    }

    public int encoderCount() {
        // The number of addTrack calls that starts the muxer, e.g. video, audio and one copied
        // track give 3. copiedTracks must be raised before its track is added.
        return (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0) + copiedTracks;
    }

    public void start() {
        if (videoEncoder != null) videoEncoder.startRecording();
        if (audioEncoder != null) audioEncoder.startRecording();
    }

    public synchronized void pause() {
        // A second pause keeps the first start time. 0 marks "not paused", so a pause can't begin
        // at nanoTime 0.
        if (pauseStartNs == 0) pauseStartNs = System.nanoTime();
    }

    public synchronized void resume() {
        if (pauseStartNs != 0) {
            // E.g. paused at 1 s and resumed at 3 s adds 2,000,000,000 ns.
            pausedNs += System.nanoTime() - pauseStartNs;
            pauseStartNs = 0;
        }
    }

    public synchronized boolean isPaused() {
        return pauseStartNs != 0;
    }

    public void stop() {
        // Closes an open pause first, so its length is counted in pausedNs.
        resume();
        if (videoEncoder != null) videoEncoder.stopRecording();
        if (audioEncoder != null) audioEncoder.stopRecording();
    }

    /// Called by the encoders on their threads ///

    public synchronized int addTrack(MediaFormat format) {
        int track = muxer.addTrack(format);
        // The call that adds the last expected track starts the muxer; notifyAll wakes threads
        // waiting on this object for started.
        if (++addedTracks == encoderCount()) {
            muxer.start();
            started = true;
            notifyAll();
        }
        return track;
    }

    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples that arrive before the muxer has started are dropped, not queued.
        if (started) {
            muxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void encoderStarted() {
        runningEncoders++;
    }

    public synchronized void encoderStopped() {
        // Only the last running encoder to stop ends the muxer, so every encoderStopped needs an
        // earlier encoderStarted.
        if (--runningEncoders > 0) return;
        // A failing stop is only logged, so release still runs; a muxer that never started is
        // released without stop.
        try {
            if (started) muxer.stop();
        } catch (Exception e) {
            Log.e("MuxerWrapper", "stop", e);
        }
        muxer.release();
        started = false;
    }
}
