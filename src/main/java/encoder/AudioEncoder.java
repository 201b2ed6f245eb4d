/*
 * Records microphone sound and encodes it as one mono AAC track for the shared muxer. The
 * microphone and codec are set up in initialize; if either fails, the encoder removes itself from
 * the muxer and the recording goes on without sound. Once started, the base class's thread calls
 * feed to pull raw samples from the microphone into the codec, then drains the encoded output.
 * Timestamps come from the system clock minus the muxer's paused time.
 */
package encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * AAC encoder of the microphone (44.1 kHz mono). Without a microphone the recording is video only.
 */
public class AudioEncoder extends MediaEncoder {

    public static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    public static final int SAMPLE_RATE = 44100;
    /**
     * Byte cap for one codec input buffer and one microphone read: 2048 bytes of 16-bit mono is
     * 1024 samples, about 23 ms at 44100 Hz.
     */
    public static final int FRAME_BYTES = 2048;

    public AudioRecord audioRecord;
    /**
     * Largest timestamp handed out so far, in microseconds, so the timestamps fed to the codec
     * never go backwards.
     */
    public long lastPtsUs;

    public AudioEncoder(MuxerWrapper muxer, SurfaceEncoder.Listener listener) {
        super(muxer, listener);
        // Registering with the muxer makes its start, stop and encoderCount include this encoder.
        muxer.audioEncoder = this;
    }

    @Override
    public void initialize() throws IOException {
        try {
            int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minBuffer, FRAME_BYTES) * 4);
            // Throwing here sends the failure into the catch below, like any other setup failure.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_BYTES);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            Log.w("AudioEncoder", "no audio", e);
            if (audioRecord != null) audioRecord.release();
            audioRecord = null;
            codec = null;
            // With the audio encoder gone, the muxer's encoderCount drops by one, so it starts
            // once the other tracks are added, and startRecording returns early because the codec
            // is null.
            muxer.audioEncoder = null;
        }
    }

    @Override
    public void startRecording() {
        // The microphone starts before the codec and thread, so the first feed already finds
        // samples.
        if (audioRecord != null) audioRecord.startRecording();
        super.startRecording();
    }

    @Override
    public void feed() {
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) return;
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        // A negative result is an error code; the line below then queues an empty buffer, so the
        // input buffer still goes back to the codec.
        int read = audioRecord.read(buffer, Math.min(buffer.remaining(), FRAME_BYTES));
        // Sound read while paused is dropped
        codec.queueInputBuffer(index, 0, read > 0 && !muxer.isPaused() ? read : 0, nextPtsUs(), 0);
    }

    @Override
    public void signalEndOfStream() {
        // If no input buffer frees up within TIMEOUT_US, the end of stream is not queued; the base
        // class's run loop then stops on its own after 100 idle polls.
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, nextPtsUs(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    public long nextPtsUs() {
        // For example, nanoTime 5,000,000,000 with 1,000,000,000 ns paused gives 4,000,000 µs.
        // Buffers queued while paused still get later times. After resume, pausedNs grows by the
        // whole pause, so this value falls back, and the max keeps it from going backwards.
        long pts = (System.nanoTime() - muxer.pausedNs) / 1000;
        lastPtsUs = Math.max(pts, lastPtsUs);
        return lastPtsUs;
    }

    @Override
    public void releaseCodec() {
        super.releaseCodec();
        // The microphone is stopped after the codec is released, and only when this encoder's
        // thread ends.
        audioRecord.stop();
        audioRecord.release();
    }
}
