/*
 * Launches the camera screen the same way CameraActivityTest does and draws its whole window into
 * a PNG. The native graphics mode makes drawing produce real pixels rather than an empty bitmap.
 */
package peach.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.camera2.CameraFragment;

/**
 * Starts the camera launcher in Robolectric, with a legacy back camera, and writes a screenshot to
 * target/camera-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraStart {
    @Test
    public void start() throws Exception {
        // Fakes the same back camera, GL support, granted permissions and mounted storage as the
        // activity tests.
        CameraActivityTest.prepareDevice(RuntimeEnvironment.getApplication(), true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CameraFragment fragment = (CameraFragment) activity.currentFragment;
        // The viewfinder's texture is supplied by hand, since nothing here creates one, and the
        // camera looper then runs to open the camera.
        fragment.viewfinder.surfaceListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 960);
        shadowOf(fragment.cameraEngine.cameraHandler.getLooper()).idle();
        // Three seconds of simulated main-looper time let delayed UI work run before the picture
        // is taken.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        screenshot(activity.getWindow().getDecorView(), "target/camera-start.png");
    }

    public static void screenshot(View root, String path) throws Exception {
        // The bitmap takes the root view's laid-out size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
            // file even if compressing fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
