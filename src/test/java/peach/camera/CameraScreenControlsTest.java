package peach.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import app.camera2.CameraFragment;
import cameradevice.LegacyCameraDevice;
import peach.camera.ui.CameraControls;
import settings.CameraLimits;

/** The camera screen's torch, switch, ratio and gallery controls, driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenControlsTest {
    private Application app;
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private CameraFragment fragment;
    private CameraControls controls;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CameraActivityTest.prepareDevice(app, true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(CameraActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (CameraFragment) activity.currentFragment;
        controls = fragment.cameraControls;
        fragment.viewfinder.surfaceListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 960);
        idle();
    }

    private void idle() {
        shadowOf(fragment.cameraEngine.cameraHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String flashMode() {
        return ((LegacyCameraDevice) fragment.cameraEngine.cameraDevice).camera.getParameters().getFlashMode();
    }

    @Test
    public void torchButtonTurnsTheFlashOnAndOff() {
        start();
        controls.mTorchButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertTrue(controls.mTorchButton.isSelected());
        controls.mTorchButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertTrue(!controls.mTorchButton.isSelected());
    }

    @Test
    public void switchButtonReopensTheFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        start();
        assertTrue(!fragment.cameraEngine.isFrontFacing());
        controls.mSwitchCameraButton.performClick();
        idle();
        assertTrue(fragment.cameraEngine.isFrontFacing());
        assertEquals(1, ((LegacyCameraDevice) fragment.cameraEngine.cameraDevice).cameraId);
    }

    @Test
    public void ratioButtonKeepsTheRatioAndCropsThePreview() {
        start();
        double before = fragment.viewfinder.aspectRatio;
        int ratio = fragment.cameraEngine.cameraSettings.ratioMode;
        controls.mPictureAspectRatio.performClick();
        idle();
        int chosen = controls.mPictureAspectRatio.getSelectIndex() + 1;
        assertNotEquals(ratio, chosen);
        assertEquals(chosen, CameraLimits.getRatioMode(app, fragment.cameraEngine.cameraSettings.captureMode));
        assertNotEquals(before, fragment.viewfinder.aspectRatio, 0.001);
    }

    @Test
    public void savedMediaOpensFromTheGalleryButton() {
        start();
        Uri saved = Uri.parse("content://media/external/images/media/7");
        controls.onMediaSaved(saved);
        controls.mGalleryButton.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(saved, view.getData());

        // The thumbnail was used up: the next tap opens any gallery.
        controls.mGalleryButton.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertNull(gallery.getData());
    }
}
