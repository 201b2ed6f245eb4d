/*
 * Re-encodes a video file through a GL filter pipeline into a new MP4, and copies its audio into
 * the output unchanged. export opens the source, sets up a 1x1 pbuffer GL context on the calling
 * thread and a SurfaceTexture from the pipeline, and prepares the pipeline's frame recorder with
 * the audio track added to its muxer. transcode then feeds the decoder. For each decoded frame, it
 * waits for the texture's frame-available callback, draws through the pipeline and outputs the
 * frame with its source time. After the video ends, copyTrack writes the audio samples once the
 * muxer has started. The finally block releases everything in reverse, stopping the recorder only
 * if it started.
 */
package export;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGL14;
import android.view.Surface;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;
import java.util.function.BooleanSupplier;

import app.gl.filter.FrameRecorder;
import egl.EglEnvironment;
import encoder.MuxerWrapper;
import image.pipeline.FilterPipeline;
import peach.lib.transcoder.core.InvalidOutputFormatException;
import peach.lib.transcoder.format.OutputFormatUnavailableException;

/**
 * Re-encodes a video through a filter pipeline: the source's video track is decoded into the
 * pipeline's input texture, each frame is drawn through the pipeline's stages and handed, with its
 * source time, to its recorder output (a {@link FrameRecorder}), which encodes and muxes it into the
 * output. The source's audio track is copied into the output as it is.
 */
public class VideoExporter {
    private static final String OUTPUT_MIME = "video/avc";
    /**
     * 10 ms wait for each decoder buffer, which also paces the loop.
     */
    private static final long TIMEOUT_US = 10000;

    public interface ProgressListener {
        /** A 0..1 fraction, or negative while the duration is unknown. */
        void onProgress(double progress);
    }

    private final Context context;
    private final Uri source;
    private final FilterPipeline pipeline;
    private final FileDescriptor fd;
    private final String outputPath;
    private final ProgressListener listener;
    /**
     * frameAvailable is set by the texture's frame-available callback and cleared by awaitFrame,
     * both under this lock.
     */
    private final Object frameLock = new Object();
    private boolean frameAvailable;

    private EglEnvironment egl;
    private EglEnvironment.WindowSurface eglSurface;

    public VideoExporter(Context context, Uri source, FilterPipeline pipeline, FileDescriptor fd, String outputPath,
            ProgressListener listener) {
        this.context = context;
        this.source = source;
        this.pipeline = pipeline;
        this.fd = fd;
        this.outputPath = outputPath;
        this.listener = listener;
    }

    public void export() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        SurfaceTexture texture = null;
        Surface decoderSurface = null;
        FrameRecorder recorder = pipeline.outputFilter;
        boolean recording = false;
        try {
            extractor.setDataSource(context, source, null);
            int track = findTrack(extractor, "video/");
            if (track < 0) throw new InvalidOutputFormatException("No video track in " + source);
            MediaFormat format = extractor.getTrackFormat(track);
            extractor.selectTrack(track);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            // The source's display rotation. It goes into the orientation hint, so the output
            // shows the same way as the source.
            int rotation = format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0;
            // The recorder's frame is portrait (short side first): the decoder turns a landscape
            // frame a quarter counterclockwise, and the orientation hint turns it back.
            int turn = width > height ? 270 : 0;
            // Replaces the rotation the decoder applies. For example, a 1920x1080 source gets 270
            // and is decoded into a 1080x1920 texture.
            format.setInteger("rotation-degrees", turn);
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : -1;

            MediaFormat output = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            // Checked before any GL or file work, so an unsupported size fails early with nothing
            // to clean up except the extractor.
            if (new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(output) == null) {
                throw new OutputFormatUnavailableException();
            }

            makeGlContext();
            texture = pipeline.createSurfaceTexture();
            // Short side first, matching the portrait frames the decoder produces after the turn
            // above.
            texture.setDefaultBufferSize(Math.min(width, height), Math.max(width, height));
            // Sets the flag that awaitFrame waits for; notifyAll wakes the waiting export thread.
            texture.setOnFrameAvailableListener(t -> {
                synchronized (frameLock) {
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            });
            decoderSurface = new Surface(texture);
            pipeline.markInputReady();

            if (fd != null) recorder.setOutputFile(fd);
            else recorder.setOutputFile(outputPath);
            recorder.setVideoSize(width, height);
            // For 1920x1080 with rotation 0: turn is 270, hint (0 - 270 + 360) % 360 = 90. For
            // 1080x1920 with rotation 90: turn is 0, hint 90.
            recorder.setOrientationHint((rotation - turn + 360) % 360);
            recorder.prepare();
            int audio = findTrack(extractor, "audio/");
            int audioOut = -1;
            if (audio >= 0) {
                // Counted before addTrack, so encoderCount already includes this track and the
                // muxer waits for the encoder tracks too.
                recorder.muxer.copiedTracks++;
                audioOut = recorder.muxer.addTrack(extractor.getTrackFormat(audio));
            }
            recorder.start();
            // From here on the finally block stops the recorder; before start it is left alone.
            recording = true;

            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Decoding into the texture's surface means frames never reach CPU memory; they show
            // up through updateTexImage.
            decoder.configure(format, decoderSurface, null, 0);
            decoder.start();
            transcode(extractor, decoder, texture, durationUs);
            if (audio >= 0) {
                // The video track is unselected so the extractor now reads only audio samples.
                extractor.unselectTrack(track);
                copyTrack(extractor, audio, recorder.muxer, audioOut);
            }
        } finally {
            if (decoder != null) decoder.release();
            if (recording) recorder.stop();
            if (decoderSurface != null) decoderSurface.release();
            pipeline.releaseInputTexture();
            extractor.release();
            releaseGlContext();
        }
    }

    private void transcode(MediaExtractor extractor, MediaCodec decoder, SurfaceTexture texture, long durationUs)
            throws InterruptedException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        while (true) {
            // Interrupting the exporting thread cancels the export here, between buffers, and the
            // finally block in export cleans up.
            if (Thread.interrupted()) throw new InterruptedException("Export cancelled");
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(in);
                    int size = extractor.readSampleData(buffer, 0);
                    // A negative size means the extractor has no samples left, so the decoder gets
                    // an empty end of stream buffer.
                    if (size < 0) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            // Negative values are status codes, such as a timeout or a format change, and hold no
            // frame.
            if (out < 0) continue;
            boolean render = info.size > 0;
            // Releasing with render true sends the frame to the texture's surface; empty buffers,
            // such as the final end of stream one, are dropped.
            decoder.releaseOutputBuffer(out, render);
            if (render) {
                // The frame is drawn only after its frame-available callback, or updateTexImage
                // could latch the earlier frame.
                awaitFrame();
                texture.updateTexImage();
                pipeline.drawFrame();
                // The source time in nanoseconds, set before outputFrame hands the drawn frame to
                // the recorder.
                pipeline.frameTime = info.presentationTimeUs * 1000;
                pipeline.outputFrame();
                // For example, 5,000,000 µs into a 10,000,000 µs video reports 0.5. Times past the
                // duration are capped at 1, and an unknown duration reports -1.
                listener.onProgress(durationUs > 0 ? Math.min(1.0, info.presentationTimeUs / (double) durationUs) : -1);
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
        }
    }

    /** Writes the track's samples into the muxer with their times, once the muxer has started. */
    private static void copyTrack(MediaExtractor extractor, int track, MuxerWrapper muxer, int muxerTrack)
            throws InterruptedException {
        // Waits on the MuxerWrapper's monitor, which addTrack notifies when the last track is
        // added. If it has not started within 2.5 s, the copy fails.
        await(muxer, () -> muxer.started, "The output did not start");
        extractor.selectTrack(track);
        // Reading restarts from the beginning, because the extractor already read past all audio
        // while decoding video.
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // 1 MiB reused for every sample; muxer writes happen before the next read overwrites it.
        ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
            // The extractor's sample flags pass straight through as the muxer buffer flags.
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(muxerTrack, buffer, info);
            extractor.advance();
        }
    }

    private void awaitFrame() throws InterruptedException {
        synchronized (frameLock) {
            await(frameLock, () -> frameAvailable, "No decoded frame arrived");
            // Cleared under the lock, so each frame must be signalled again before the next draw.
            frameAvailable = false;
        }
    }

    private static void await(Object lock, BooleanSupplier ready, String failure) throws InterruptedException {
        synchronized (lock) {
            // One 2500 ms deadline for the whole wait: each wakeup waits only the time left, and
            // spurious wakeups just loop.
            long deadline = System.currentTimeMillis() + 2500;
            while (!ready.getAsBoolean()) {
                long left = deadline - System.currentTimeMillis();
                // A timeout is reported as an InterruptedException carrying the given message.
                if (left <= 0) throw new InterruptedException(failure);
                lock.wait(left);
            }
        }
    }

    private static int findTrack(MediaExtractor extractor, String type) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // First track whose MIME type starts with the prefix, such as "video/"; -1 when none
            // does.
            if (mime != null && mime.startsWith(type)) return i;
        }
        return -1;
    }

    /** A pbuffer context on this thread; the recorder's encoder surface shares it. */
    private void makeGlContext() {
        egl = new EglEnvironment(null, false);
        // The 1x1 pbuffer only exists so the context can be made current; frames are drawn into
        // the pipeline and encoder surfaces.
        eglSurface = egl.createPbufferSurface(1, 1);
        eglSurface.makeCurrent();
    }

    private void releaseGlContext() {
        // Does nothing when no context was made, so the finally block in export can call this
        // after an early failure.
        if (egl == null) return;
        egl.release();
        eglSurface.release();
        // Terminating the display ends the EGL connection this export opened.
        EGL14.eglTerminate(egl.display);
        egl = null;
    }
}
