/*
 * Runs VideoExporter end to end under Robolectric on a faked source. The shadow extractor supplies
 * one 640x360 AVC track and one AAC track, and a matching encoder is registered for the output.
 * The export runs on its own thread while the test thread plays the system's part, signalling
 * decoded frames and running the main looper. The progress callback copies what the pipeline saw
 * into arrays for the asserts.
 */
package export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;

import image.pipeline.FilterPipeline;

@RunWith(RobolectricTestRunner.class)
public class VideoExporterTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A 640x360 clip with sound, rotation 0: its frame reaches the portrait recorder turned, with
     * its own size and time, the orientation hint turns it back, and its sound is copied.
     */
    @Test
    public void landscapeClipIsExportedWithItsFramesTimesAndSound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri source = Uri.fromFile(folder.newFile("clip.mp4"));
        DataSource data = DataSource.toDataSource(app, source);
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        // The video track declares one second of duration and holds one 64-byte sample.
        ShadowMediaExtractor.addTrack(data, video, new byte[64]);
        byte[] sound = "the clip's own sound".getBytes();
        // The audio sample is readable text, so the output file can later be searched for it byte
        // for byte.
        ShadowMediaExtractor.addTrack(data, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), sound);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel4;
        // Registers an AVC encoder that advertises 640x360, High profile at level 4 and surface
        // colour format, so the exporter has an encoder to choose.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());

        FilterPipeline pipeline = new FilterPipeline(app);
        File out = new File(folder.getRoot(), "out.mp4");
        // Single-element arrays let the export thread's lambdas hand values back to the test
        // thread.
        long[] frame = new long[3];
        Exception[] error = new Exception[1];
        Thread export = new Thread(() -> {
            try {
                new VideoExporter(app, source, pipeline, null, out.getPath(), progress -> {
                    frame[0] = pipeline.inputTexture.frameWidth;
                    frame[1] = pipeline.inputTexture.frameHeight;
                    frame[2] = pipeline.outputFilter.timestamp;
                }).export();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        export.start();
        // The decoder's surface never draws here: each round tells the texture a frame arrived,
        // as the system does, and runs its listener on the main looper.
        for (int i = 0; i < 1500 && export.isAlive(); i++) {
            // previewTexture is read again each round because it may still be null, and an event
            // is posted only once it exists.
            SurfaceTexture texture = pipeline.inputTexture.previewTexture;
            if (texture != null) {
                // postEventFromNative is the static method through which a frame-available event
                // reaches a SurfaceTexture. It is called by reflection, with a weak reference to
                // the texture.
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(export.isAlive());
        assertNull(error[0]);
        // Width and height arrive swapped, 360 by 640, because the landscape frame is turned for
        // the portrait recorder.
        assertEquals(360, frame[0]);
        assertEquals(640, frame[1]);
        // The source sample's time (0 here), not the clock
        assertEquals(0, frame[2]);
        // An orientation hint of 90 turns the output back to landscape.
        assertEquals(90, pipeline.outputFilter.orientation);
        // The sound bytes appear unchanged in the output file.
        assertTrue(new String(Files.readAllBytes(out.toPath())).contains(new String(sound)));
    }
}
