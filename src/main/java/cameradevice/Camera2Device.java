/*
 * Drives one camera through android.hardware.camera2. startPreview builds a capture session that
 * holds the preview surface and the JPEG reader's surface. updatePreview then installs a repeating
 * request made from the shared builder and the afMode, regions, exposure and torch fields. The
 * setters change those fields and call updatePreview again, so the settings reach the camera only
 * once a session exists. The AF state of each preview frame goes to onFocusState, which drives the
 * autofocus and focus-move callbacks. trigger sends one-shot AF start or cancel captures on the
 * same builder.
 */
package cameradevice;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.location.Location;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.sourceforge.opencamera.cameracontroller.CameraControllerException;

/**
 * The device on android.hardware.camera2. Opening and session set-up block the calling (camera)
 * thread; the API's callbacks run on a thread of this device. Video goes through the GL recorder,
 * so the recorder members do nothing here.
 */
public class Camera2Device extends CameraDevice {
    /**
     * Indexed by the camera2 CONTROL_AF_MODE value, from OFF at 0 and AUTO at 1 up to EDOF at 5,
     * so focus names and modes convert by array position; OFF is reported as fixed focus.
     */
    public static final String[] FOCUS_NAMES = {"focus_mode_fixed", "focus_mode_auto", "focus_mode_macro",
            "focus_mode_continuous_video", "focus_mode_continuous_picture", "focus_mode_edof"};

    public final CameraCharacteristics characteristics;
    public final PictureErrorCallback previewErrorCallback;
    /**
     * Every camera2 callback here is posted to this thread's looper, which lets the latches in the
     * constructor and in startPreview be released while the calling thread waits.
     */
    public final HandlerThread thread = new HandlerThread("Camera2Device");
    public final Handler handler;
    /**
     * Set only in onOpened; after a disconnect, an error or a timeout it stays null, and the
     * constructor turns that into an exception.
     */
    public android.hardware.camera2.CameraDevice device;
    public CameraCaptureSession session;
    /**
     * One builder is shared by the repeating preview request and the one-shot AF triggers; each
     * build() takes a snapshot of its current settings.
     */
    public CaptureRequest.Builder request;
    public ImageReader jpegReader;
    public SurfaceTexture texture;
    public Surface previewSurface;
    public CameraSize previewSize;
    /**
     * Always a valid FOCUS_NAMES index, because setFocusMode stores only positions found in that
     * array.
     */
    public int afMode = CaptureRequest.CONTROL_AF_MODE_AUTO;
    /**
     * Null means no areas; the same rectangles are used for both AF and AE.
     */
    public MeteringRectangle[] regions;
    public int exposure;
    public boolean torch;
    public int jpegOrientation;
    public Location location;
    public FocusMoveCallback focusMoveCallback;
    public AutoFocusCallback autoFocusCallback;
    /**
     * The focus-move state last reported; null means nothing has been reported yet, so the next AF
     * state is passed on whatever it is.
     */
    public Boolean focusMoving;

    public Camera2Device(Context context, int cameraIndex, PictureErrorCallback previewErrorCallback,
                         final ErrorCallback errorCallback) throws CameraControllerException {
        this.previewErrorCallback = previewErrorCallback;
        thread.start();
        handler = new Handler(thread.getLooper());
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // All three state callbacks count this down, so the wait ends on open, disconnect or error
        // alike.
        final CountDownLatch opened = new CountDownLatch(1);
        try {
            String id = manager.getCameraIdList()[cameraIndex];
            characteristics = manager.getCameraCharacteristics(id);
            manager.openCamera(id, new android.hardware.camera2.CameraDevice.StateCallback() {
                @Override
                public void onOpened(android.hardware.camera2.CameraDevice camera) {
                    device = camera;
                    opened.countDown();
                }

                @Override
                public void onDisconnected(android.hardware.camera2.CameraDevice camera) {
                    camera.close();
                    opened.countDown();
                }

                @Override
                public void onError(android.hardware.camera2.CameraDevice camera, int error) {
                    camera.close();
                    opened.countDown();
                    // The latch is released before this call, so the waiting constructor can
                    // resume before the error code is delivered.
                    errorCallback.onError(error);
                }
            }, handler);
            // The await result is ignored; a timeout shows up as device still being null below.
            opened.await(3, TimeUnit.SECONDS);
        } catch (CameraAccessException | SecurityException | InterruptedException e) {
            // The handler thread is stopped on each failure path because no instance is returned
            // that could release it.
            thread.quitSafely();
            throw new CameraControllerException("openCamera failed", e);
        }
        if (device == null) {
            thread.quitSafely();
            throw new CameraControllerException("openCamera failed", null);
        }
    }

    /**
     * A null size array, which getOutputSizes returns for an unsupported format, gives an empty
     * list.
     */
    public static List<CameraSize> toSizes(android.util.Size[] sizes) {
        List<CameraSize> result = new ArrayList<>();
        if (sizes != null) {
            for (android.util.Size size : sizes) {
                result.add(new CameraSize(size.getWidth(), size.getHeight()));
            }
        }
        return result;
    }

    @Override
    public CameraParameters getParameters() {
        CameraParameters params = new CameraParameters();
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Video sizes come from the MediaRecorder output class; the zoom fields keep their
        // defaults on this device.
        params.supportedPictureSizes = toSizes(map.getOutputSizes(ImageFormat.JPEG));
        params.supportedVideoSizes = toSizes(map.getOutputSizes(MediaRecorder.class));
        params.supportedFocusModes = new ArrayList<>();
        int[] afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        // Modes outside FOCUS_NAMES are skipped, so only AF mode values 0 to 5 are offered.
        for (int mode : afModes != null ? afModes : new int[0]) {
            if (mode < FOCUS_NAMES.length) {
                params.supportedFocusModes.add(FOCUS_NAMES[mode]);
            }
        }
        params.flashModes = new ArrayList<>();
        if (Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
            // Only off and torch are offered, because flash is driven only through FLASH_MODE on
            // the preview and still requests.
            params.flashModes.addAll(Arrays.asList("flash_off", "flash_torch"));
        }
        Integer afRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer aeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        // A device that reports no region limit gets 0 areas.
        params.maxFocusAreas = afRegions != null ? afRegions : 0;
        params.maxMeteringAreas = aeRegions != null ? aeRegions : 0;
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range != null) {
            params.minExposure = range.getLower();
            params.maxExposure = range.getUpper();
        }
        // Set without checking the device, since setShutterSound does nothing here.
        params.canDisableShutterSound = true;
        return params;
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        // The preview transform is applied by the renderer for this API.
    }

    @Override
    public int getCameraOrientation() {
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation != null ? orientation : 0;
    }

    @Override
    public void setPictureSize(int width, int height) {
        if (jpegReader != null) {
            jpegReader.close();
        }
        // The previous reader is closed first; with maxImages 2 the reader can hold up to two
        // JPEGs that have not been delivered.
        jpegReader = ImageReader.newInstance(width, height, ImageFormat.JPEG, 2);
    }

    @Override
    public void setPreviewSize(int width, int height) {
        previewSize = new CameraSize(width, height);
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        this.texture = texture;
    }

    @Override
    public void startPreview() throws CameraControllerException {
        // Without both a texture and a picture reader the call silently does nothing, so
        // setPreviewTexture and setPictureSize must come first.
        if (texture == null || jpegReader == null) {
            return;
        }
        if (previewSize != null) {
            // The buffer size is set before the Surface is wrapped so that the camera streams at
            // previewSize and not at the texture's default size.
            texture.setDefaultBufferSize(previewSize.width, previewSize.height);
        }
        previewSurface = new Surface(texture);
        final CountDownLatch configured = new CountDownLatch(1);
        try {
            // The preview request targets only the preview surface; the JPEG surface is listed in
            // the session so that takePicture's still request can target it.
            request = device.createCaptureRequest(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(previewSurface);
            device.createCaptureSession(Arrays.asList(previewSurface, jpegReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession s) {
                            session = s;
                            configured.countDown();
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession s) {
                            // A failure leaves session null, which is turned into an exception
                            // after the wait.
                            configured.countDown();
                        }
                    }, handler);
            configured.await(3, TimeUnit.SECONDS);
            if (session == null) {
                throw new CameraControllerException("capture session not configured", null);
            }
            updatePreview();
        } catch (CameraAccessException | InterruptedException e) {
            throw new CameraControllerException("startPreview failed", e);
        }
    }

    /**
     * Applies focus, exposure and flash to the repeating request; AF state changes go to the
     * focus callbacks.
     */
    public void updatePreview() {
        // Settings changed before a session exists stay in the fields and are applied when
        // startPreview calls this method.
        if (session == null) {
            return;
        }
        request.set(CaptureRequest.CONTROL_AF_MODE, afMode);
        request.set(CaptureRequest.CONTROL_AF_REGIONS, regions);
        request.set(CaptureRequest.CONTROL_AE_REGIONS, regions);
        request.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposure);
        request.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        request.set(CaptureRequest.FLASH_MODE, torch ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        // Resetting the trigger to IDLE keeps the repeating request from firing an AF start or
        // cancel again on every frame.
        request.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        try {
            // Replacing the repeating request also replaces its callback, so the AF state is read
            // from every completed preview frame.
            session.setRepeatingRequest(request.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest r, TotalCaptureResult result) {
                    onFocusState(result.get(CaptureResult.CONTROL_AF_STATE));
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            // Failures go to the preview error callback and are not thrown, since the setters that
            // call this declare no checked exception.
            previewErrorCallback.onError(e);
        }
    }

    public void onFocusState(Integer state) {
        if (state == null) {
            return;
        }
        // The autofocus callback is one-shot and is cleared before it runs, so only the first
        // locked state after autoFocus is reported: FOCUSED_LOCKED as success and
        // NOT_FOCUSED_LOCKED as failure.
        AutoFocusCallback callback = autoFocusCallback;
        if (callback != null && (state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                || state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
            autoFocusCallback = null;
            callback.onAutoFocus(state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED);
        }
        // Only PASSIVE_SCAN counts as moving. For example, PASSIVE_SCAN followed by
        // PASSIVE_FOCUSED reports true and then false, while further frames in the same state
        // report nothing.
        boolean moving = state == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN;
        if (focusMoveCallback != null && (focusMoving == null || focusMoving != moving)) {
            focusMoving = moving;
            focusMoveCallback.onFocusMoving(moving);
        }
    }

    /**
     * Sends one capture that carries the trigger, then resets the builder to IDLE so that later
     * builds, the repeating request among them, do not carry it again.
     */
    public void trigger(int afTrigger) {
        if (session == null) {
            return;
        }
        try {
            request.set(CaptureRequest.CONTROL_AF_TRIGGER, afTrigger);
            // No callback is given; the outcome is seen through the AF state of the repeating
            // request instead.
            session.capture(request.build(), null, handler);
            request.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        } catch (CameraAccessException | IllegalStateException e) {
            previewErrorCallback.onError(e);
        }
    }

    @Override
    public void stopPreview() {
        // With session null, updatePreview and trigger do nothing until the next startPreview.
        if (session != null) {
            session.close();
            session = null;
        }
    }

    @Override
    public void release() {
        stopPreview();
        // device is not null here, because the constructor throws when the camera does not open.
        device.close();
        if (jpegReader != null) {
            jpegReader.close();
        }
        // quitSafely lets callbacks already posted to the handler run before the thread ends.
        thread.quitSafely();
    }

    @Override
    public void setFocusMoveCallback(FocusMoveCallback callback) {
        focusMoveCallback = callback;
        // Clearing focusMoving makes the new callback receive the state seen in the next frame.
        focusMoving = null;
    }

    @Override
    public String getFocusMode() {
        return FOCUS_NAMES[afMode];
    }

    @Override
    public boolean setFocusMode(String focusMode) {
        // An unknown name returns false and leaves afMode unchanged; the index found is the
        // camera2 AF mode value.
        int mode = Arrays.asList(FOCUS_NAMES).indexOf(focusMode);
        if (mode < 0) {
            return false;
        }
        afMode = mode;
        updatePreview();
        return true;
    }

    @Override
    public void cancelAutoFocus() {
        // The pending callback is dropped before the cancel trigger, so no autofocus result is
        // reported after cancelling.
        autoFocusCallback = null;
        trigger(CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
    }

    @Override
    public void resetFocus() {
        regions = null;
        updatePreview();
    }

    @Override
    public void setFocusAreas(List<FocusArea> areas) {
        Rect array = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        regions = new MeteringRectangle[areas.size()];
        for (int i = 0; i < regions.length; i++) {
            // -1000..1000 is spread over the active pixel array.
            Rect r = areas.get(i).rect;
            // Example with a 4000x3000 active array: left -500 gives 500*4000/2000 = 1000 and
            // right 1000 gives 4000. Multiplying before dividing keeps the integer result exact to
            // the pixel.
            int left = (r.left + 1000) * array.width() / 2000;
            int top = (r.top + 1000) * array.height() / 2000;
            int right = (r.right + 1000) * array.width() / 2000;
            int bottom = (r.bottom + 1000) * array.height() / 2000;
            regions[i] = new MeteringRectangle(new Rect(left, top, right, bottom), areas.get(i).weight);
        }
        updatePreview();
    }

    @Override
    public void autoFocus(AutoFocusCallback callback, boolean captureFollows) {
        // The callback is stored before the start trigger so that the locked state the trigger
        // leads to reaches the one-shot report in onFocusState.
        autoFocusCallback = callback;
        trigger(CaptureRequest.CONTROL_AF_TRIGGER_START);
    }

    @Override
    public boolean setExposureCompensation(int level) {
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range != null) {
            // Example with a range of -12..12: level 20 becomes 12, and if exposure is already 12
            // the call returns false and sends nothing.
            level = range.clamp(level);
        }
        // A device with no advertised range does not support compensation, so the call returns
        // false.
        if (range == null || level == exposure) {
            return false;
        }
        exposure = level;
        updatePreview();
        return true;
    }

    @Override
    public int getExposureCompensation() {
        return exposure;
    }

    @Override
    public void unlock() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void bindRecorder(MediaRecorder recorder) {
    }

    @Override
    public void prepareRecording(MediaRecorder recorder, boolean captureFollows) {
    }

    @Override
    public void setLocation(Location location) {
        // Only stored here; it goes into the next still request as the JPEG GPS location.
        this.location = location;
    }

    @Override
    public void clearLocation() {
        location = null;
    }

    @Override
    public void setOrientation(int degrees) {
        // The rotation reaches only the still request, through JPEG_ORIENTATION; the preview is
        // not affected.
        jpegOrientation = degrees;
    }

    @Override
    public void takePicture(final PictureReadyCallback callback, PictureErrorCallback errorCallback) {
        try {
            // The listener is replaced on every call, so each picture's callback receives the next
            // image that the reader delivers.
            jpegReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    // Runs on the handler thread. The JPEG bytes are copied out of the single
                    // plane and the Image is closed before the callbacks run, which frees one of
                    // the reader's two slots.
                    Image image = reader.acquireNextImage();
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.get(data);
                    image.close();
                    callback.onPictureData(data);
                    callback.onCameraReady();
                }
            }, handler);
            // The still request copies afMode, exposure and torch from the preview settings, but
            // not the focus regions.
            CaptureRequest.Builder still = device.createCaptureRequest(
                    android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE);
            still.addTarget(jpegReader.getSurface());
            still.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
            still.set(CaptureRequest.JPEG_GPS_LOCATION, location);
            still.set(CaptureRequest.CONTROL_AF_MODE, afMode);
            still.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, exposure);
            still.set(CaptureRequest.FLASH_MODE, torch ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            // Before startPreview, session is null, and the resulting runtime exception reaches
            // errorCallback through the catch below.
            session.capture(still.build(), null, handler);
        } catch (CameraAccessException | RuntimeException e) {
            errorCallback.onError(e);
        }
    }

    @Override
    public void setShutterSound(boolean enabled) {
    }

    @Override
    public void setFlashMode(String flashMode) {
        // Any name other than flash_torch, flash_off and null among them, turns the torch off.
        torch = "flash_torch".equals(flashMode);
        updatePreview();
    }
}
