/*
 * Robolectric tests that drive VideoCameraController through the legacy camera path. setUp grants
 * permissions and mounts storage with free space. It registers a back camera mounted at 90 degrees
 * and a front one at 270, installs the in-memory media provider, and attaches a listener that
 * turns callbacks into strings in events. Work runs on the controller's camera-thread looper and
 * on the main looper, which the tests advance by hand. drain() also waits for background save work
 * first. tearDown releases the camera and resets the sensor flags, so state does not carry into
 * the next test.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaActionSound;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cameradevice.CameraDevice;
import cameradevice.LegacyCameraDevice;
import events.CameraListener;
import events.CaptureListener;
import media.StorageManager;
import peach.camera.CameraActivityTest;
import peach.lib.camera.listener.CameraErrorType;
import recorder.VideoRecorderImpl;
import sensors.DeviceOrientationListener;
import sensors.SensorAvailability;
import settings.CameraLimits;
import settings.CameraUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoCameraControllerTest {
    private Application app;
    private VideoCameraController camera;
    private TestMediaProvider media;
    /**
     * Listener callbacks append here in order. Tests compare the whole list, index into it, or
     * search it.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The strings are the ones the tests assert on, not the callback names. Preview start is
     * logged as "opening" and preview stop as "opened".
     */
    private class Listener implements CameraListener, CaptureListener {
        public void onPreviewStarted() { events.add("opening"); }
        public void onPreviewStopped() { events.add("opened"); }
        public void onError(CameraErrorType type) { events.add("error " + type); }
        public void showLowStorage(long space) { events.add("low storage " + space); }
        public void playCaptureAnimation() { events.add("animation"); }
        public void showCaptureReview() { events.add("review"); }
        /**
         * Review completion is not recorded.
         */
        public void onReviewDone() { }
        public void onRecordingStarted() { events.add("recording"); }
        public void onRecordingStopped(int cause) { events.add("stopped " + cause); }
        public void onMediaSaved(Uri uri) { events.add("saved " + uri); }
    }

    /**
     * Registers camera info under the given id. orientation is the sensor's mounting angle in
     * degrees.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Stats for the album path let the storage check see free space. The low-storage test
        // registers smaller numbers over these.
        ShadowStatFs.registerStats(StorageManager.getInstance().albumPath, 100000, 50000, 50000);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        media = Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        // Clears the shared SensorHub so each test starts without one left by an earlier test.
        SensorHub.instance = null;
        camera = CameraHolder.acquire(app);
        Listener listener = new Listener();
        camera.attach(listener, "test");
        // One object serves as both camera listener and capture listener.
        camera.setListener(listener, "test");
    }

    @After
    public void tearDown() {
        CameraHolder.release();
        // Set back to null so later tests see them unset, since the smart-focus test changes
        // sensor availability.
        SensorAvailability.magnetometerAvailable = null;
        SensorAvailability.accelerometerAvailable = null;
    }

    /** What the viewfinder does once its surface exists. */
    private void open() {
        // The preview surface is set before opening is scheduled, as it would be once the
        // viewfinder exists.
        camera.surfaceTexture = new SurfaceTexture(false);
        camera.scheduleOpen();
        idle();
    }

    private void idle() {
        // Camera-thread work runs first, then the main looper delivers what that work posted to
        // it.
        shadowOf(camera.cameraHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the save executor finish, then delivers what it posted. */
    private void drain() throws InterruptedException {
        // Waits for background work before idling, because results it posts to the loopers would
        // otherwise arrive after the idle.
        CameraActivityTest.awaitBackground(10);
        idle();
    }

    private Camera legacyCamera() {
        // Reaches the shadowed framework Camera inside the legacy device. It is usable only while
        // the legacy path is active and a camera is open.
        return ((LegacyCameraDevice) camera.cameraDevice).camera;
    }

    /**
     * The JPEG is written to a file because ExifInterface saves attributes into a file.
     * Orientation is set to rotate-90, then the bytes are read back.
     */
    private byte[] jpegTurned(int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), "turned.jpg");
        Files.write(file.toPath(), jpeg(width, height));
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB bitmap compressed at quality 90 gives a small, valid JPEG of the requested
        // size.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void opensOnTheCameraThreadWithSizesFromTheirOwnLists() {
        open();
        assertTrue(camera.isOpened());
        // The legacy Camera API is in use, not camera2.
        assertFalse(camera.useCameraApi2);
        assertTrue(shadowOf(legacyCamera()).isPreviewing());
        // The back sensor's 90-degree mounting carries into the display orientation.
        assertEquals(90, shadowOf(legacyCamera()).getDisplayOrientation());
        assertEquals(Arrays.asList("opening", "opened"), events);
        // Pictures come from the picture sizes, the preview from the preview sizes.
        assertEquals("800x600", camera.getPictureSize().toString());
        // The chosen picture size reached the framework camera's parameters, not only the
        // controller.
        assertEquals(800, legacyCamera().getParameters().getPictureSize().width);
        assertEquals("640x480", camera.sizes.getPreviewSize().toString());
    }

    @Test
    public void closesAndReopens() {
        open();
        Camera first = legacyCamera();
        // Closing here takes effect at once: state and release are checked without idling any
        // looper.
        camera.closeCameraOnThread();
        assertEquals(CameraModule.CameraState.CLOSED, camera.state);
        assertTrue(shadowOf(first).isReleased());

        // The first reopen needs the camera looper idled. The second reopen, with a camera already
        // open, releases the old camera and leaves isOpened true without an idle.
        camera.reopenCamera();
        idle();
        assertTrue(camera.isOpened());
        Camera second = legacyCamera();
        camera.reopenCamera();
        assertTrue(camera.isOpened());
        assertTrue(shadowOf(second).isReleased());
        assertNotSame(second, legacyCamera());

        // The camera service dying leaves the module closed and tells the listener.
        Camera.ErrorCallback service = ReflectionHelpers.getField(legacyCamera(), "mErrorCallback");
        service.onError(Camera.CAMERA_ERROR_SERVER_DIED, legacyCamera());
        idle();
        assertEquals(CameraModule.CameraState.CLOSED, camera.state);
        assertTrue(events.contains("error " + CameraErrorType.ERROR_CAMERA));
    }

    @Test
    public void switchesCameraWithRatioAndSizesPerFacing() {
        // Stores a different video size for each facing: false is the back camera, true the front,
        // as the sizes after opening and switching show.
        CameraLimits.getCameraPreferences(app, false).edit().putString("pref_video_size", "320x240").commit();
        CameraLimits.getCameraPreferences(app, true).edit().putString("pref_video_size", "640x480").commit();
        open();
        camera.setCameraMode(CaptureMode.VIDEO, true);
        assertEquals(1, camera.cameraSettings.ratioMode);
        assertEquals("320x240", camera.getVideoSize().toString());

        camera.switchCamera();
        assertTrue(camera.isFrontFacing());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The chosen camera index is saved as 1 in the mode preferences, so it persists beyond the
        // controller.
        assertEquals(1, CameraLimits.getModePreferences(app).getInt("pref_camera_index", 0));
        assertEquals("640x480", camera.getVideoSize().toString());

        // With a 9:16 size on offer, video keeps to that ratio.
        camera.parameters.supportedVideoSizes.add(new CameraDevice.CameraSize(1280, 720));
        // Configuration is posted to the camera thread like other camera work, and idle() runs it.
        // A checked exception becomes an AssertionError so that it fails the test.
        camera.cameraHandler.post(() -> {
            try {
                camera.configureParameters();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        idle();
        assertEquals("1280x720", camera.getVideoSize().toString());
    }

    @Test
    public void pictureBytesAreSavedAndTheUriComesBack() throws Exception {
        open();
        // The JPEG rotation parameter is 90 for the back camera.
        assertTrue(camera.takePicture());
        assertEquals(90, shadowOf(legacyCamera().getParameters()).getRotation());
        drain();
        // Events from opening are cleared, so indexes 0 and 1 refer to this picture only.
        events.clear();
        // The shadow camera delivers an empty JPEG, so a real one goes the same way.
        camera.pictureCallback.onPictureData(jpeg(40, 30));
        drain();
        assertEquals("animation", events.get(0));
        assertTrue(events.get(1), events.get(1).startsWith("saved content://media/"));
    }

    @Test
    public void captureIntentReturnsTheRotatedPicture() throws Exception {
        // Set before opening, so the controller works in capture-intent mode from the start.
        camera.captureIntent = true;
        open();
        camera.pictureCallback.onPictureData(jpeg(40, 30));
        drain();
        assertTrue(events.contains("review"));
        // In that mode the bytes stay on the controller for the result, and a review is shown.
        assertNotNull(camera.pictureData);

        // A picture whose EXIF says it is turned comes back upright.
        camera.pictureExif = null;
        camera.pictureData = jpegTurned(40, 30);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The 40x30 picture tagged rotate-90 comes back as a 30x40 bitmap in the result intent's
        // "data" extra.
        camera.saveResult(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap bitmap = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(30, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
    }

    @Test
    public void recordsUntilTheMaxDurationAndSavesTheVideo() throws Exception {
        // The shutter sound preference is on, so the start and stop sounds can be counted.
        CameraUtils.getPreferences(app).edit().putBoolean("pref_shutter_sound", true).commit();
        camera.setCameraMode(CaptureMode.VIDEO, false);
        open();
        camera.useCameraApi2 = true; // that API leaves the recording sounds to the app
        camera.startVideoRecording();
        drain();
        camera.useCameraApi2 = false;
        VideoRecorderImpl recorder = (VideoRecorderImpl) camera.mediaRecorder;
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.START_VIDEO_RECORDING));
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, shadow.getState());
        // Output is handed to the recorder as a file descriptor, with no path set.
        assertNotNull(shadow.getOutputFileDescriptor());
        assertNull(shadow.getOutputPath());
        // Within 500 ms of main-looper time the recorder moves from prepared to recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertTrue(events.contains("recording"));

        // 1 s of recording, 5 s paused, then 1 s more: the stored duration is 2000 ms, so the
        // paused time is left out.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        recorder.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        recorder.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The max-duration limit arrives as a recorder info callback. Handling it stops the
        // recording, saves it and drops the recorder.
        camera.onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        idle();
        assertNull(camera.mediaRecorder);
        assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.STOP_VIDEO_RECORDING));
        // 800 is the value of MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, passed through as the stop
        // cause.
        assertTrue(events.contains("stopped 800"));
        // The provider gives the first row inserted under the external video table id 1.
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build();
        assertTrue(events.contains("saved " + uri));
        assertEquals(2000L, (long) media.rows.get(uri).getAsLong(MediaStore.Video.Media.DURATION));
        // The camera stays open after the recording ends.
        assertTrue(camera.isOpened());
    }

    @Test
    public void lowStorageIsReportedInsteadOfRecording() throws Exception {
        // 10 available blocks at Robolectric's default 4096-byte block come to 40960 bytes, the
        // figure reported below.
        ShadowStatFs.registerStats(StorageManager.getInstance().albumPath, 100, 10, 10);
        open();
        camera.startVideoRecording();
        drain();
        // No recorder is kept when space is short.
        assertNull(camera.mediaRecorder);
        assertTrue(events.toString(), events.contains("low storage 40960"));
    }

    @Test
    public void tapFocusResetsAfterThreeSecondsOrOnMotion() {
        List<Integer> states = new ArrayList<>();
        // The focus listener is replaced by one that collects each reported focus state.
        camera.listener = states::add;
        open();
        Looper cameraLooper = camera.cameraHandler.getLooper();
        camera.focusAt(0.01f, 0.01f);
        List<Camera.Area> areas = legacyCamera().getParameters().getFocusAreas();
        // A tap at (0.01, 0.01) lands on the 100-unit square from (-1000, 900) to (-900, 1000) in
        // the camera's -1000..1000 area coordinates.
        assertEquals(new Rect(-1000, 900, -900, 1000), areas.get(0).rect);
        shadowOf(legacyCamera()).invokeAutoFocusCallback(true, legacyCamera());
        assertEquals(Arrays.asList(2, 3), states);
        // At 2.9 s the focus area is still set. 100 ms later, 3 s after the tap, it is cleared.
        shadowOf(cameraLooper).idleFor(Duration.ofMillis(2900));
        assertNotNull(legacyCamera().getParameters().getFocusAreas());
        shadowOf(cameraLooper).idleFor(Duration.ofMillis(100));
        assertNull(legacyCamera().getParameters().getFocusAreas());

        // Exposure stays within the camera's -6..6.
        assertTrue(camera.setExposure(9));
        assertEquals(6, legacyCamera().getParameters().getExposureCompensation());
        assertFalse(camera.setExposure(6));

        // With smart focus the reset waits for the device to move.
        CameraUtils.getPreferences(app).edit().putBoolean("pref_smart_auto_focus", true).commit();
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Both sensors the motion check reads are registered with the shadow sensor manager.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        camera.focusAt(0.5f, 0.5f);
        SensorAvailability.magnetometerAvailable = null;
        SensorAvailability.accelerometerAvailable = null;
        shadowOf(legacyCamera()).invokeAutoFocusCallback(true, legacyCamera());
        shadowOf(cameraLooper).idle();
        DeviceOrientationListener compass = camera.orientationManager.motionSensor;
        // The angles are written directly, so no sensor events are needed. While they hold at 10,
        // five seconds pass and the area stays, unlike the 3 s reset above.
        compass.azimuth = compass.pitch = compass.roll = 10;
        shadowOf(cameraLooper).idleFor(Duration.ofSeconds(5));
        assertNotNull(legacyCamera().getParameters().getFocusAreas());
        // A 20-degree change in azimuth counts as movement, and the area is cleared within 500 ms.
        compass.azimuth = 30;
        shadowOf(cameraLooper).idleFor(Duration.ofMillis(500));
        assertNull(legacyCamera().getParameters().getFocusAreas());
    }
}
