/*
 * Runs one MediaCodec encoder on its own thread and passes its encoded output to the shared muxer.
 * startRecording starts the codec, counts the encoder as running in the muxer and starts the
 * thread. run feeds input through the subclass, drains output into the muxer and, once
 * stopRecording sets the flag, sends the end of stream one time. When the end of stream arrives,
 * or the codec stays silent too long, the thread releases the codec and tells the muxer and the
 * listener that it stopped.
 */
package encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder draining its output into the muxer on a thread of its own, from
 * startRecording until the end of stream that stopRecording asks for.
 */
public abstract class MediaEncoder implements Runnable {

    /**
     * 10 ms: the wait for each input or output buffer, which also sets the pace of the loop.
     */
    public static final long TIMEOUT_US = 10000;

    public final MuxerWrapper muxer;
    public final SurfaceEncoder.Listener listener;
    public MediaCodec codec;
    public MediaFormat format;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Stays -1 until the codec reports its output format; encoded samples that come before it are
     * dropped, not written.
     */
    public int trackIndex = -1;
    /**
     * Both flags are volatile because other threads read or set them while the encoding thread
     * runs.
     */
    public volatile boolean recording;
    public volatile boolean stopRequested;
    public Thread thread;

    public MediaEncoder(MuxerWrapper muxer, SurfaceEncoder.Listener listener) {
        this.muxer = muxer;
        this.listener = listener;
    }

    /**
     * Makes and configures the codec.
     */
    public abstract void initialize() throws IOException;

    public abstract void signalEndOfStream();

    /**
     * Hands input to the codec; encoders fed through a surface have nothing to do here.
     */
    public void feed() {
    }

    public void startRecording() {
        // An encoder whose initialize failed has a null codec and never starts or counts as
        // running.
        if (codec == null) return;
        codec.start();
        recording = true;
        // The encoder counts as running before its thread exists, so the muxer cannot see zero
        // running encoders and shut down early.
        muxer.encoderStarted();
        thread = new Thread(this, toString());
        thread.start();
        listener.onStarted(this);
    }

    public void stopRecording() {
        stopRequested = true;
    }

    @Override
    public void run() {
        boolean endSent = false;
        // Counts polls in a row that return no output after the end of stream; after 100 of them
        // (about 1 s at TIMEOUT_US each) the loop gives up.
        int idle = 0;
        try {
            while (true) {
                // The end of stream is sent one time, and feed stops after it because the codec
                // takes no input past the end.
                if (stopRequested && !endSent) {
                    signalEndOfStream();
                    endSent = true;
                }
                if (!endSent) feed();
                int index = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The codec's output format, not the one it was configured with, becomes the
                    // muxer track; the muxer starts only when every track is added.
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                } else if (index >= 0) {
                    idle = 0;
                    ByteBuffer data = codec.getOutputBuffer(index);
                    // Codec config buffers are not written as samples because the track format
                    // added above already holds that data.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                            && bufferInfo.size > 0 && trackIndex >= 0 && data != null) {
                        muxer.writeSampleData(trackIndex, data, bufferInfo);
                    }
                    codec.releaseOutputBuffer(index, false);
                    // The output buffer is released before the loop breaks, so the codec gets back
                    // even the final buffer.
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                } else if (endSent && ++idle > 100) {
                    // The codec never confirmed the end of stream
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(toString(), "encode", e);
        } finally {
            // This cleanup runs whether the loop ended normally, gave up, or threw. The muxer
            // stops when its last running encoder calls encoderStopped.
            recording = false;
            releaseCodec();
            muxer.encoderStopped();
            listener.onStopped(this);
        }
    }

    public void releaseCodec() {
        try {
            // A failing stop is only logged, so release still runs.
            codec.stop();
        } catch (Exception e) {
            Log.w(toString(), "stop", e);
        }
        codec.release();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
