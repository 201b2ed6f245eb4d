/*
 * Runs LoadImageTask twice against an ImageEditorFragment with a real FilterPipeline. The first
 * run uses an in-memory JPEG and expects the decoded source to become the pipeline's input. The
 * second uses a URI for a missing file and expects the task to drop its source, keep a
 * FileNotFoundException and show the invalid-media toast.
 */
package task;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.ImageEditorFragment;
import image.pipeline.FilterPipeline;
import peach.app.feelka.R;
import util.ImageSource;

@RunWith(RobolectricTestRunner.class)
public class LoadImageTaskTest {

    @Test
    public void decodedSourceGoesToThePipelineAndABadOneEndsTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        ImageEditorFragment fragment = new ImageEditorFragment("image/jpeg");
        fragment.context = app;
        fragment.renderer = new FilterPipeline(app);

        LoadImageTask task = new LoadImageTask(app, new Handler(getMainLooper()), new ImageEditorFragment.LoadCallback(fragment));
        ImageSource source = new ImageSource();
        // SaveTasksTest.jpeg supplies a 20 by 10 JPEG, so a decoded width of 20 shows these bytes
        // were the ones decoded.
        source.jpegData = SaveTasksTest.jpeg(20, 10);
        task.source = source;
        task.run();
        // Results arrive through the main-looper handler, so they are checked only after it idles.
        shadowOf(getMainLooper()).idle();
        assertSame(source, fragment.renderer.inputFilter.source);
        assertTrue(source.decoded);
        assertEquals(20, source.bitmap.getWidth());

        fragment.sourceUri = Uri.fromFile(new File(app.getCacheDir(), "missing.jpg"));
        task = new LoadImageTask(app, new Handler(getMainLooper()), new ImageEditorFragment.LoadCallback(fragment));
        // This source is built from the URI alone, so loading it has to read the missing file.
        task.source = new ImageSource(app, fragment.sourceUri);
        task.run();
        shadowOf(getMainLooper()).idle();
        assertNull(task.source);
        assertTrue(task.error instanceof java.io.FileNotFoundException);
        assertEquals(app.getString(R.string.message_invalid_media_file), ShadowToast.getTextOfLatestToast());
    }
}
