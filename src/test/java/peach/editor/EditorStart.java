/*
 * Builds a small single-colour PNG in the app cache and opens it through an ACTION_EDIT intent in
 * EditorActivity, under Robolectric with native graphics. It then waits for the editor fragment's
 * progress container to be hidden and saves the window's decor view as an image file.
 */
package peach.editor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.BaseEditorFragment;
import app.editor.ImageEditorFragmentTest;
import peach.camera.CameraStart;

/**
 * Starts the editor on an image in Robolectric and writes a screenshot to target/editor-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the activity is built, so whatever it sets up is in place when the editor
        // starts.
        ImageEditorFragmentTest.enableEditor();
        File image = new File(app.getCacheDir(), "start.png");
        // A 64 by 48 bitmap of one colour is enough for a decodable file. PNG is lossless, so the
        // quality of 100 passed to compress has no effect.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(image), "image/png");
        // setup() drives the activity through its create, start and resume steps before get()
        // returns it.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        BaseEditorFragment editor = (BaseEditorFragment) activity.currentFragment;
        // Loading can finish after setup returns, so the screenshot waits until the progress
        // container is GONE. That way it shows the loaded image rather than the loading state.
        ImageEditorFragmentTest.await(() -> editor.progressContainer.getVisibility() == View.GONE);
        CameraStart.screenshot(activity.getWindow().getDecorView(), "target/editor-start.png");
    }
}
