/*
 * Drives the end of a video export without running an encoder. setUp builds a VideoEditFragment
 * with a horizontal progress bar and a fixed 640 by 360, 3000 ms video size. It also creates a
 * VideoSaver whose output file starts empty, and an EditVideoTask wired to a SaveListener for
 * both. The tests call ProgressForwarder and SaveResultHandler directly, then check the progress
 * bar, the media store updates, the file on disk and the latest toast text.
 */
package task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import app.editor.VideoEditFragment;
import media.StorageManager;
import media.VideoSaver;
import peach.app.feelka.R;
import video.VideoSize;

@RunWith(RobolectricTestRunner.class)
public class ExportEndTest {
    Application app;
    VideoEditFragment fragment;
    VideoSaver saver;
    EditVideoTask task;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Clears the static StorageManager instance an earlier test may have left, so it is built
        // again for this application.
        StorageManager.instance = null;
        Uri source = Uri.parse("content://media/external/video/media/1");
        fragment = new VideoEditFragment("video/mp4");
        fragment.context = app;
        fragment.progressBar = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);
        fragment.videoSize = new VideoSize(app, source);
        fragment.videoSize.width = 640;
        fragment.videoSize.height = 360;
        fragment.videoSize.duration = 3000;
        saver = new VideoSaver(app, 1000, 1700000000000L, "video/mp4");
        File output = new File(saver.filePath);
        // The output file must exist before the handlers run: the success test expects it kept and
        // the failure test expects it deleted.
        output.getParentFile().mkdirs();
        output.createNewFile();
        task = new EditVideoTask(new EditTaskExecutor(app), new Handler(getMainLooper()),
                new VideoEditFragment.SaveListener(fragment, saver), source, saver.filePath, null, null, null,
                new AtomicReference<>());
    }

    @Test
    public void progressIsIndeterminateThenAFractionOfAThousand() {
        fragment.setProgressState(true, false);
        ProgressForwarder forwarder = new ProgressForwarder(task);
        // A value of -1 is expected to leave the bar indeterminate. 0.25 becomes 250 of a 1000
        // maximum, but only after the main looper runs, as the assertion before the idle shows.
        forwarder.onProgress(-1);
        shadowOf(getMainLooper()).idle();
        assertTrue(fragment.progressBar.isIndeterminate());
        forwarder.onProgress(0.25);
        assertTrue(fragment.progressBar.isIndeterminate());
        shadowOf(getMainLooper()).idle();
        assertFalse(fragment.progressBar.isIndeterminate());
        assertEquals(250, fragment.progressBar.getProgress());
    }

    @Test
    public void successDescribesTheVideoAndHandsOnItsUri() {
        // A null error takes the success path.
        new SaveResultHandler(task, null).run();

        List<org.robolectric.shadows.ShadowContentResolver.UpdateStatement> updates =
                shadowOf(app.getContentResolver()).getUpdateStatements();
        ContentValues values = updates.get(0).getContentValues();
        // The update row carries the values set in setUp: duration 3000 and width 640.
        assertEquals(3000L, (long) values.getAsLong(MediaStore.Video.Media.DURATION));
        assertEquals(640, (int) values.getAsInteger(MediaStore.Video.Media.WIDTH));
        assertSame(saver.uri, fragment.resultUri);
        assertTrue(new File(saver.filePath).exists());
        assertEquals(app.getString(R.string.save_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureAndCancelDropTheFile() {
        new SaveResultHandler(task, new IOException("encoder")).run();
        assertFalse(new File(saver.filePath).exists());
        assertEquals(app.getString(R.string.media_save_failed), ShadowToast.getTextOfLatestToast());

        // A future cancelled before it runs goes into futureRef alongside the
        // CancellationException. The save_cancel toast is expected, with no media store update.
        FutureTask<Void> future = new FutureTask<>(() -> null);
        future.cancel(true);
        task.futureRef.set(future);
        new SaveResultHandler(task, new CancellationException()).run();
        assertEquals(app.getString(R.string.save_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getContentResolver()).getUpdateStatements().isEmpty());
    }
}
