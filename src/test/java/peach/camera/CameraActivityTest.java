/*
 * Drives the camera screen through Robolectric: prepareDevice fakes the hardware, start builds the
 * activity and hands the viewfinder a surface so the engine can open, and the idle helpers run the
 * main looper, the engine's camera looper and the shared background executor, which the tests need
 * in that interplay before checking state. Each test then presses controls of CameraControls and
 * checks the views, the stored preferences, the camera parameters or the started intents; tearDown
 * takes the activity down to destroy after each test.
 */
package peach.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.camera.CameraHolder;
import app.camera2.CameraFragment;
import app.editor.ImageEditorFragmentTest;
import cameradevice.LegacyCameraDevice;
import executor.TaskExecutors;
import media.StorageManager;
import peach.app.feelka.R;
import peach.camera.ui.CameraControls;
import settings.CameraLimits;
import settings.CameraUtils;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    private Application app;
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;
    private CameraFragment fragment;

    /** The device's part: a back camera, GL ES 2, granted permissions, mounted storage. */
    static void prepareDevice(Application app, boolean grant) {
        // Camera id 0 is the only camera unless a test adds another, as the switch test does with
        // id 1.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        ImageEditorFragmentTest.enableGl(app);
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Many more available blocks are registered here than the low-storage test registers on
        // the same path.
        ShadowStatFs.registerStats(StorageManager.getInstance().albumPath, 100000, 50000, 50000);
    }

    private void start(Intent intent) {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
        idle();
        fragment = (CameraFragment) activity.currentFragment;
        // The GL view never makes its texture here; the device would.
        fragment.viewfinder.surfaceListener.onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 960);
        // Opening the camera runs on the engine's handler, so this idle is what lets isOpened turn
        // true.
        idle();
    }

    private void idle() {
        // Before start has found the fragment there is no camera looper yet, so only the main
        // looper is run.
        if (fragment != null && fragment.cameraEngine != null) {
            // The camera handler has its own looper, which idling the main looper does not run.
            shadowOf(fragment.cameraEngine.cameraHandler.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the shared background executor has run everything queued before this call. */
    public static void awaitBackground(int seconds) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutors.background.execute(done::countDown);
        // A timeout makes await return false, which fails the test instead of hanging it.
        assertTrue(done.await(seconds, TimeUnit.SECONDS));
    }

    private void idleFor(int seconds) throws InterruptedException {
        // Each pass is a quarter second, so idleFor(2) makes eight passes, 2 s of simulated time
        // on both loopers, with the background queue drained before each.
        for (int i = 0; i < seconds * 4; i++) {
            awaitBackground(60);
            shadowOf(fragment.cameraEngine.cameraHandler.getLooper()).idleFor(java.time.Duration.ofMillis(250));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
    }

    private String flashMode() {
        // The cast holds because the prepared device only offers the legacy camera; the flash mode
        // comes straight from its current parameters.
        return ((LegacyCameraDevice) fragment.cameraEngine.cameraDevice).camera.getParameters().getFlashMode();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pausing, stopping and destroying the activity after each test ends the camera
            // session it opened.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startShowsThePreviewAndTheControls() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        assertTrue(fragment.cameraEngine.isOpened());
        assertEquals(View.VISIBLE, controls.mShutterButton.getVisibility());
        // A fresh start is in photo mode with the shutter ready.
        assertEquals(CameraMode.PHOTO, controls.mModePicker.getSelectedMode());
        assertTrue(controls.mShutterButton.isEnabled());

        // Detach and attach rebuild the view without onCreate: the engine comes back with it.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertNotNull(fragment.cameraEngine);
        // The rebuilt controls must talk to the same engine the fragment holds.
        assertEquals(fragment.cameraEngine, fragment.cameraControls.mCameraInterface);
    }

    @Test
    public void shutterAndVolumeKeyTakeAPicture() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        controls.mShutterButton.performClick();
        // A tap starts a capture: the progress bar shows and the shutter is disabled until it
        // ends.
        assertEquals(View.VISIBLE, controls.mProgressBar.getVisibility());
        assertTrue(!controls.mShutterButton.isEnabled());

        // The capture is not finished here, so the bar and the controls are reset by hand before
        // the key is tried.
        controls.mProgressBar.setVisibility(View.GONE);
        controls.setControlsEnabled(true);
        // Volume up through the activity must be consumed and start a second capture.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(View.VISIBLE, controls.mProgressBar.getVisibility());

        CameraUtils.getPreferences(app).edit().putBoolean("pref_volume_key_shutter", false).commit();
        // With the preference turned off, the fragment no longer consumes the volume key.
        assertTrue(!fragment.handleKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void backShowsTheExitDialogAndExitFinishes() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        activity.onBackPressed();
        idle();
        // Back does not finish at once; it opens the exit dialog with the confirm text.
        assertTrue(fragment.popupHelper.isExitDialogShowing());
        AlertDialog dialog = fragment.popupHelper.exitDialog;
        assertEquals(activity.getString(R.string.confirm_exit),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only the positive button of that dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowStorageShowsTheHint() throws InterruptedException {
        prepareDevice(app, true);
        // These 500 available blocks replace the larger figure prepareDevice registered for the
        // same album path.
        ShadowStatFs.registerStats(StorageManager.getInstance().albumPath, 1000, 500, 500);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        // The free space is measured on the shared background executor, after whatever is queued there.
        awaitBackground(60);
        idle();
        assertEquals(View.VISIBLE, controls.mErrorMessage.getVisibility());
        // The hint text begins with the low-space message, so a check on the whole string is
        // avoided.
        assertTrue(controls.mErrorMessage.getText().toString().startsWith(activity.getString(R.string.spaceIsLow_content)));
        // Tapping the hint hides it.
        controls.mErrorMessage.performClick();
        assertEquals(View.GONE, controls.mErrorMessage.getVisibility());
    }

    @Test
    public void missingCameraPermissionShowsTheRationaleThenAsks() {
        // Permissions stay ungranted here, so the camera must not open.
        prepareDevice(app, false);
        start(new Intent(Intent.ACTION_MAIN));
        android.app.AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.camera_permission_message), shadowOf(rationale).getMessage().toString());
        rationale.dismiss();
        idle();
        // Dismissing the rationale leads to the permission request, made with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(!fragment.cameraEngine.isOpened());
    }

    @Test
    public void settingsButtonOpensTheSettingsScreenAndEditModeTheEditor() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        controls.mSettingButton.performClick();
        // The settings button starts AppSettingsActivity as a plain activity.
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        controls.mModePicker.selectMode(CameraMode.EDIT, true);
        // Edit mode starts the editor for a result, so the intent comes from the for-result queue.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("peach.editor.EditorActivity", editor.getComponent().getClassName());
    }

    @Test
    public void countdownCapturesWhenItEnds() {
        prepareDevice(app, true);
        // A stored countdown value of 1 is shown on the timer button as "3 s".
        CameraUtils.getPreferences(app).edit().putInt("pref_countdown_duration", 1).commit();
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        assertEquals("3 s", controls.mTimerButton.labelView.getText().toString());
        controls.mShutterButton.performClick();
        assertTrue(controls.mCountDownView.isCountingDown());
        // While the countdown runs, no capture has started yet, so the progress bar stays hidden.
        assertEquals(View.GONE, controls.mProgressBar.getVisibility());
        // Task by task, so the save's later callback (another thread) cannot hide the bar first.
        while (controls.mCountDownView.isCountingDown()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The capture starts when the countdown ends, which shows the progress bar.
        assertEquals(View.VISIBLE, controls.mProgressBar.getVisibility());
    }

    @Test
    public void collageSettingsOpenAndEachShotFillsACell() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        controls.mModePicker.selectMode(CameraMode.COLLAGE, true);
        idle();
        collage.CollageSettingsPanel panel = controls.mCollageController;
        // Choosing collage mode shows the collage panel.
        assertEquals(View.VISIBLE, panel.container.getVisibility());

        controls.mPauseButton.performClick();
        // The pause button opens the collage settings in this mode.
        assertEquals(View.VISIBLE, panel.settingsView.getVisibility());
        View square2x2 = panel.container11.getChildAt(2);
        square2x2.performClick();
        // The third cell of container11 stores the type T11_2x2 under the collage preference.
        assertEquals("T11_2x2", CameraUtils.getPreferences(app).getString("collage_pref_collage_type", null));
        // Back is taken by the fragment while the settings are open, and closing them leaves the
        // settings content disabled.
        assertTrue(activity.getSupportFragmentManager() != null && fragment.consumeBackPress());
        assertTrue(!panel.settingsContent.isEnabled());

        // One shot: the GL thread reads the frame and the drawer fills the first cell.
        controls.mShutterButton.performClick();
        // The shutter asks the capture view for one frame.
        assertEquals(1, panel.captureView.captureCount);
        // An 8 x 8 frame needs 8 * 8 * 4 = 256 bytes, four per pixel; the frame loader is run by
        // hand in place of the GL thread.
        panel.renderer.previewFrame = new preview.PreviewFrame(new pixels.PixelBuffer(
                java.nio.ByteBuffer.allocate(8 * 8 * 4), 8, 8));
        panel.frameLoader.run();
        idle();
        // After the frame is drawn the capture view is no longer busy and holds the captured
        // bitmap.
        assertTrue(!panel.captureView.busy);
        assertNotNull(panel.captureView.capturedBitmap);
    }

    @Test
    public void videoRecordsPausesAndStopsWithTheTimerInItsColours() throws Exception {
        prepareDevice(app, true);
        // The recorder's saver inserts its rows into this test provider instead of the real
        // MediaStore.
        Robolectric.setupContentProvider(app.camera.TestMediaProvider.class, android.provider.MediaStore.AUTHORITY);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        controls.mModePicker.selectMode(CameraMode.VIDEO, true);
        idle();
        int remaining = activity.getColor(R.color.recording_time_remaining_text);
        int elapsed = activity.getColor(R.color.recording_time_elapsed_text);

        // A 30 s limit makes the timer show the remaining time in its own colour.
        fragment.cameraEngine.maxDurationMs = 30000;
        controls.mShutterButton.performClick();
        // Two simulated seconds let the recording start on the background and camera threads and
        // the timer show.
        idleFor(2);
        assertTrue(fragment.cameraEngine.isRecordingActive());
        assertEquals(View.VISIBLE, controls.mRecordingTime.getVisibility());
        assertEquals(remaining, controls.mRecordingTime.getCurrentTextColor());
        // Pause shows the paused indicator and a second tap hides it again.
        controls.mPauseButton.performClick();
        assertEquals(View.VISIBLE, controls.mPausedIndicator.getVisibility());
        controls.mPauseButton.performClick();
        assertEquals(View.GONE, controls.mPausedIndicator.getVisibility());
        // The controls are enabled by hand before the shutter is tapped to stop.
        controls.setControlsEnabled(true);
        controls.mShutterButton.performClick();
        idle();
        assertTrue(!fragment.cameraEngine.isRecordingActive());
        // Stopping ends the recording and makes the timer invisible, not gone.
        assertEquals(View.INVISIBLE, controls.mRecordingTime.getVisibility());

        // The next recording without a limit starts in the elapsed colour again.
        fragment.cameraEngine.maxDurationMs = 0;
        controls.setControlsEnabled(true);
        controls.mShutterButton.performClick();
        idleFor(2);
        assertEquals(elapsed, controls.mRecordingTime.getCurrentTextColor());
    }

    @Test
    public void gridAndSizeDialogChangeTheCamera() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        controls.mGridButton.performClick();
        assertEquals(View.VISIBLE, fragment.viewfinder.gridView.getVisibility());
        // The grid button both shows the grid and stores that choice.
        assertTrue(CameraUtils.getPreferences(app).getBoolean("pref_camera_grid_visible", false));

        controls.mSizeText.performClick();
        AlertDialog sizes = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = sizes.getListView();
        // The first size in the dialog is picked, and its text is kept to compare with what gets
        // stored and applied.
        String chosen = list.getAdapter().getItem(0).toString();
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals(chosen, settings.CameraLimits.getCameraPreferences(app, false).getString("pref_picture_size", null));
        // The reopened engine must use the chosen size, shown in the same text form as the dialog
        // entry.
        assertEquals(chosen, fragment.cameraEngine.getPictureSize().toString());
    }

    @Test
    public void torchButtonTurnsTheFlashOnAndOff() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        controls.mTorchButton.performClick();
        // The first tap puts the legacy camera into torch mode and selects the button; the second
        // turns the flash off and clears it.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
        assertTrue(controls.mTorchButton.isSelected());
        controls.mTorchButton.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
        assertTrue(!controls.mTorchButton.isSelected());
    }

    @Test
    public void switchButtonReopensTheFrontCamera() {
        prepareDevice(app, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // A second camera, facing front with orientation 270, is added under id 1 before the
        // activity starts.
        ShadowCamera.addCameraInfo(1, front);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        assertTrue(!fragment.cameraEngine.isFrontFacing());
        controls.mSwitchCameraButton.performClick();
        idle();
        assertTrue(fragment.cameraEngine.isFrontFacing());
        // The switch must reopen the legacy device on id 1.
        assertEquals(1, ((LegacyCameraDevice) fragment.cameraEngine.cameraDevice).cameraId);
    }

    @Test
    public void ratioButtonKeepsTheRatioAndCropsThePreview() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        double before = fragment.viewfinder.aspectRatio;
        int ratio = fragment.cameraEngine.cameraSettings.ratioMode;
        controls.mPictureAspectRatio.performClick();
        idle();
        // The picker's index is zero-based while the ratio mode is one-based, hence the + 1.
        int chosen = controls.mPictureAspectRatio.getSelectIndex() + 1;
        assertNotEquals(ratio, chosen);
        // The new ratio is stored per capture mode, under the engine's current one.
        assertEquals(chosen, CameraLimits.getRatioMode(app, fragment.cameraEngine.cameraSettings.captureMode));
        // The viewfinder must be cropped to a new aspect ratio, differing by more than 0.001.
        assertNotEquals(before, fragment.viewfinder.aspectRatio, 0.001);
    }

    @Test
    public void savedMediaOpensFromTheGalleryButton() {
        prepareDevice(app, true);
        start(new Intent(Intent.ACTION_MAIN));
        CameraControls controls = fragment.cameraControls;
        Uri saved = Uri.parse("content://media/external/images/media/7");
        // A saved Uri gives the gallery button something to open.
        controls.onMediaSaved(saved);
        controls.mGalleryButton.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The first tap views exactly the saved Uri.
        assertEquals(saved, view.getData());

        // The thumbnail was used up: the next tap opens any gallery.
        controls.mGalleryButton.performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertNull(gallery.getData());
    }
}
