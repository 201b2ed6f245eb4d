/*
 * Runs a FrameRecorder through prepare, start, pause, resume and stop with a duration limit of 1.5
 * seconds. Frame timestamps are fed to its SurfaceEncoder by hand, and checkLimits is called after
 * each one. Info events reach the listener set on the recorder only after the main looper is
 * idled, so the test idles it before reading them. It checks the state number after each step, the
 * encoder's format, the measured duration and that the encoder thread ends after stop.
 */
package app.gl.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import encoder.SurfaceEncoder;

@RunWith(RobolectricTestRunner.class)
public class FrameRecorderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recorderRunsStartPauseResumeStopAndReportsItsDurationLimit() throws Exception {
        FrameRecorder recorder = new FrameRecorder();
        List<int[]> infos = new ArrayList<>();
        // Records each info event as a pair of its code and its extra value.
        recorder.setOnInfoListener((mr, what, extra) -> infos.add(new int[]{what, extra}));
        File output = folder.newFile("movie.mp4");
        recorder.setOutputFile(output.getPath());
        recorder.setVideoSize(1920, 1080);
        recorder.setMaxDuration(1500);

        recorder.prepare();
        // The video encoder is reached through the muxer that prepare creates.
        SurfaceEncoder encoder = (SurfaceEncoder) recorder.muxer.videoEncoder;
        // The short side goes first
        assertEquals(1080, encoder.format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1920, encoder.format.getInteger(MediaFormat.KEY_HEIGHT));

        recorder.start();
        assertEquals(2, recorder.state);
        assertTrue(recorder.isRecording());
        shadowOf(Looper.getMainLooper()).idle();
        // Start posts one info event, with code 50001.
        assertEquals(50001, infos.get(0)[0]);

        recorder.pause();
        // Pause sets state 4 and pauses the muxer, and resume returns to state 2.
        assertEquals(4, recorder.state);
        assertTrue(recorder.muxer.isPaused());
        assertFalse(recorder.isRecording());
        recorder.resume();
        assertEquals(2, recorder.state);
        assertFalse(recorder.muxer.isPaused());

        // Frames 1.0 s and 1.4 s in stay under the limit; 1.5 s reaches it
        long start = 5_000_000_000L;
        for (long frameNs : new long[]{start, start + 1_000_000_000L, start + 1_400_000_000L}) {
            encoder.drawFrame(frameNs);
            recorder.checkLimits();
        }
        // Duration is measured from the first frame: 5.0 s to 6.4 s gives 1400 ms, below the
        // limit, so no second event is posted.
        assertEquals(1400, recorder.getDuration());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, infos.size());
        // A frame at 1.5 s reaches the limit exactly, and the max-duration event carries 1500 as
        // its extra.
        encoder.drawFrame(start + 1_500_000_000L);
        recorder.checkLimits();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, infos.get(1)[0]);
        assertEquals(1500, infos.get(1)[1]);

        recorder.stop();
        // Stopped (3), or already released (1) by the encoders' stop callbacks.
        assertTrue(recorder.state == 3 || recorder.state == 1);
        // Stop drops the muxer.
        assertNull(recorder.muxer);
        assertFalse(recorder.isRecording());
        assertNotNull(encoder.thread);
        // Waits up to five seconds for the encoder thread to end before checking its recording
        // flag.
        encoder.thread.join(5000);
        assertFalse(encoder.recording);
    }
}
