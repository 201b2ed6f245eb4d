package peach.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import peach.camera.CameraStart;

/**
 * Starts the text viewer on a local text file in Robolectric and writes a screenshot to
 * target/viewer-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentViewerStart {
    @Test
    public void start() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "terms.txt");
        Files.write(text.toPath(), "Terms of use".getBytes("UTF-8"));
        Intent intent = new Intent().putExtra("title", "Terms").putExtra("url", "file://" + text.getAbsolutePath());
        ContentViewer activity = Robolectric.buildActivity(ContentViewer.class, intent).setup().get();
        // Runs whatever setup posted to the main looper before the screenshot is taken.
        shadowOf(Looper.getMainLooper()).idle();
        CameraStart.screenshot(activity.getWindow().getDecorView(), "target/viewer-start.png");
    }
}
