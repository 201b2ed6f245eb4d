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

import app.gl.filter.CameraHelper;
import egl.EglEnvironment;
import image.pipeline.FilterPipeline;
import peach.lib.transcoder.core.InvalidOutputFormatException;
import peach.lib.transcoder.format.OutputFormatUnavailableException;

/**
 * Re-encodes a video through a filter pipeline: the source's video track is decoded into the
 * pipeline's input texture, each frame is drawn through the pipeline's stages and handed to its
 * recorder output (a {@link CameraHelper}), which encodes and muxes it into the output.
 */
public class VideoExporter {
    private static final String OUTPUT_MIME = "video/avc";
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
        CameraHelper recorder = pipeline.outputFilter;
        boolean recording = false;
        try {
            extractor.setDataSource(context, source, null);
            int track = selectVideoTrack(extractor);
            if (track < 0) throw new InvalidOutputFormatException("No video track in " + source);
            MediaFormat format = extractor.getTrackFormat(track);
            extractor.selectTrack(track);
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            int rotation = format.containsKey("rotation-degrees") ? format.getInteger("rotation-degrees") : 0;
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : -1;

            MediaFormat output = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            if (new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(output) == null) {
                throw new OutputFormatUnavailableException();
            }

            makeGlContext();
            texture = pipeline.createSurfaceTexture();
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
            recorder.setOrientationHint(rotation);
            recorder.prepare();
            recorder.start();
            recording = true;

            decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            decoder.configure(format, decoderSurface, null, 0);
            decoder.start();
            transcode(extractor, decoder, texture, durationUs);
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
            if (Thread.interrupted()) throw new InterruptedException("Export cancelled");
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(in);
                    int size = extractor.readSampleData(buffer, 0);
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
            if (out < 0) continue;
            boolean render = info.size > 0;
            decoder.releaseOutputBuffer(out, render);
            if (render) {
                awaitFrame();
                texture.updateTexImage();
                pipeline.drawFrame();
                pipeline.outputFrame();
                listener.onProgress(durationUs > 0 ? Math.min(1.0, info.presentationTimeUs / (double) durationUs) : -1);
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
        }
    }

    private void awaitFrame() throws InterruptedException {
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + 2500;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) throw new InterruptedException("No decoded frame arrived");
                frameLock.wait(left);
            }
            frameAvailable = false;
        }
    }

    private static int selectVideoTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) return i;
        }
        return -1;
    }

    /** A pbuffer context on this thread; the recorder's encoder surface shares it. */
    private void makeGlContext() {
        egl = new EglEnvironment(null, false);
        eglSurface = egl.createPbufferSurface(1, 1);
        eglSurface.makeCurrent();
    }

    private void releaseGlContext() {
        if (egl == null) return;
        egl.release();
        eglSurface.release();
        EGL14.eglTerminate(egl.display);
        egl = null;
    }
}
