/*
 * Puts one opened android.hardware.Camera behind the CameraDevice interface. The constructor opens
 * the camera and reads its CameraInfo once, and that info later supplies facing, sensor
 * orientation and shutter-sound capability. Each setter reads fresh Camera.Parameters, edits them
 * and writes them back. Option values cross the boundary as names: toName and toNames add a prefix
 * and turn hyphens into underscores, and fromName reverses this before a value goes to the camera.
 * Preview, focus, recording, location and capture calls go straight to the camera, and its
 * callbacks are adapted to this package's callback types.
 */
package cameradevice;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.media.MediaRecorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.opencamera.cameracontroller.CameraControllerException;

/**
 * The device on android.hardware.Camera. Every change reads the camera's parameters, edits them
 * and writes them back.
 */
public class LegacyCameraDevice extends CameraDevice {
    public final int cameraId;
    public final Camera camera;
    /**
     * Filled once in the constructor and then read by setDisplayOrientation, getCameraOrientation
     * and getParameters.
     */
    public final Camera.CameraInfo info = new Camera.CameraInfo();

    public LegacyCameraDevice(int cameraId, final ErrorCallback errorCallback) throws CameraControllerException {
        this.cameraId = cameraId;
        try {
            // A RuntimeException from open or getCameraInfo comes out as the checked
            // CameraControllerException, so the caller must handle a camera that cannot be opened.
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            throw new CameraControllerException("Camera.open failed", e);
        }
        // Registered only after open succeeds, and only the error code is passed on.
        camera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera c) {
                errorCallback.onError(error);
            }
        });
    }

    /**
     * "continuous-picture" is named "focus_mode_continuous_picture", "red-eye" "flash_red_eye".
     */
    public static String toName(String prefix, String value) {
        // For example, toName("focus_mode_", "continuous-picture") gives
        // "focus_mode_continuous_picture". A null value gives null, so getFocusMode returns null
        // when the camera reports no mode.
        return value == null ? null : prefix + value.replace('-', '_');
    }

    /**
     * The name must start with the prefix, because only prefix.length() characters are cut and
     * they are not checked. For example, fromName("flash_", "flash_red_eye") gives "red-eye". A
     * null name throws NullPointerException.
     */
    public static String fromName(String prefix, String name) {
        return name.substring(prefix.length()).replace('_', '-');
    }

    /**
     * A null list becomes an empty list. toSizes, by contrast, keeps null.
     */
    public static List<String> toNames(String prefix, List<String> values) {
        List<String> names = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                names.add(toName(prefix, value));
            }
        }
        return names;
    }

    public static List<CameraSize> toSizes(List<Camera.Size> sizes) {
        // Null is kept so that "not reported" stays distinct from an empty list. getParameters
        // relies on this to fall back to preview sizes for video.
        if (sizes == null) {
            return null;
        }
        List<CameraSize> result = new ArrayList<>();
        for (Camera.Size size : sizes) {
            result.add(new CameraSize(size.width, size.height));
        }
        return result;
    }

    @Override
    public CameraParameters getParameters() {
        Camera.Parameters p = camera.getParameters();
        CameraParameters params = new CameraParameters();
        params.supportedPictureSizes = toSizes(p.getSupportedPictureSizes());
        params.supportedVideoSizes = toSizes(p.getSupportedVideoSizes());
        // Without separate video sizes the camera records at preview sizes.
        if (params.supportedVideoSizes == null) {
            params.supportedVideoSizes = toSizes(p.getSupportedPreviewSizes());
        }
        // Each list is empty, not null, when the camera reports no modes.
        params.supportedFocusModes = toNames("focus_mode_", p.getSupportedFocusModes());
        params.flashModes = toNames("flash_", p.getSupportedFlashModes());
        params.maxFocusAreas = p.getMaxNumFocusAreas();
        params.maxMeteringAreas = p.getMaxNumMeteringAreas();
        params.minExposure = p.getMinExposureCompensation();
        params.maxExposure = p.getMaxExposureCompensation();
        // Comes from CameraInfo rather than from Parameters.
        params.canDisableShutterSound = info.canDisableShutterSound;
        params.zoomSupported = p.isZoomSupported();
        params.zoomRatios = p.getZoomRatios();
        // The current position in zoomRatios.
        params.zoomIndex = p.getZoom();
        return params;
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so its rotation runs the other way.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // Adding 360 keeps the operand non-negative, because Java's % keeps the sign. For
            // example, orientation 0 and degrees 270 give (0 - 270 + 360) % 360 = 90.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    @Override
    public int getCameraOrientation() {
        return info.orientation;
    }

    @Override
    public void setPictureSize(int width, int height) {
        // Parameters are read fresh each time so that values written by the other setters are
        // kept. Writing back an older copy would put their previous values back.
        Camera.Parameters p = camera.getParameters();
        p.setPictureSize(width, height);
        camera.setParameters(p);
    }

    @Override
    public void setPreviewSize(int width, int height) {
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(width, height);
        camera.setParameters(p);
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) throws CameraControllerException {
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new CameraControllerException("setPreviewTexture failed", e);
        }
    }

    @Override
    public void startPreview() throws CameraControllerException {
        try {
            camera.startPreview();
        } catch (RuntimeException e) {
            throw new CameraControllerException("startPreview failed", e);
        }
    }

    @Override
    public void stopPreview() {
        camera.stopPreview();
    }

    @Override
    public void release() {
        camera.release();
    }

    @Override
    public void setFocusMoveCallback(final FocusMoveCallback callback) {
        // A null callback clears the camera's callback instead of wrapping null.
        camera.setAutoFocusMoveCallback(callback == null ? null : new Camera.AutoFocusMoveCallback() {
            @Override
            public void onAutoFocusMoving(boolean start, Camera c) {
                callback.onFocusMoving(start);
            }
        });
    }

    @Override
    public String getFocusMode() {
        return toName("focus_mode_", camera.getParameters().getFocusMode());
    }

    @Override
    public boolean setFocusMode(String focusMode) {
        Camera.Parameters p = camera.getParameters();
        // The support check compares the hyphenated value, so focusMode must carry the
        // "focus_mode_" prefix. An unsupported mode, or a camera that reports no list, gives false
        // and leaves the camera untouched.
        String value = fromName("focus_mode_", focusMode);
        List<String> supported = p.getSupportedFocusModes();
        if (supported == null || !supported.contains(value)) {
            return false;
        }
        p.setFocusMode(value);
        camera.setParameters(p);
        return true;
    }

    @Override
    public void cancelAutoFocus() {
        camera.cancelAutoFocus();
    }

    @Override
    public void resetFocus() {
        // Null areas are written to the camera, which leaves the choice of focus and metering
        // regions to the camera.
        setFocusAreas(null);
    }

    @Override
    public void setFocusAreas(List<FocusArea> areas) {
        List<Camera.Area> list = null;
        if (areas != null) {
            list = new ArrayList<>();
            for (FocusArea area : areas) {
                list.add(new Camera.Area(area.rect, area.weight));
            }
        }
        Camera.Parameters p = camera.getParameters();
        if (p.getMaxNumFocusAreas() > 0) {
            // The same list serves both focus and metering. A kind is written only when the camera
            // reports room for at least one area of it.
            p.setFocusAreas(list);
        }
        if (p.getMaxNumMeteringAreas() > 0) {
            p.setMeteringAreas(list);
        }
        camera.setParameters(p);
    }

    @Override
    public void autoFocus(final AutoFocusCallback callback, boolean captureFollows) {
        // Only the success flag is forwarded; the Camera argument is dropped.
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera c) {
                callback.onAutoFocus(success);
            }
        });
    }

    @Override
    public boolean setExposureCompensation(int level) {
        Camera.Parameters p = camera.getParameters();
        // The level is clamped into the camera's range. For example, with min -12 and max 12, a
        // level of 20 becomes 12. False means the clamped level already matched the current one
        // and nothing was written.
        level = Math.max(p.getMinExposureCompensation(), Math.min(p.getMaxExposureCompensation(), level));
        if (level == p.getExposureCompensation()) {
            return false;
        }
        p.setExposureCompensation(level);
        camera.setParameters(p);
        return true;
    }

    @Override
    public int getExposureCompensation() {
        return camera.getParameters().getExposureCompensation();
    }

    @Override
    public void unlock() {
        // Hands the camera over so that bindRecorder can give it to a MediaRecorder. lock takes it
        // back afterwards by reconnecting.
        camera.unlock();
    }

    @Override
    public void lock() {
        try {
            camera.reconnect();
        } catch (IOException e) {
            // The camera stays with the recorder; the next open takes it back.
            e.printStackTrace();
        }
    }

    @Override
    public void bindRecorder(MediaRecorder recorder) {
        recorder.setCamera(camera);
    }

    @Override
    public void prepareRecording(MediaRecorder recorder, boolean captureFollows) {
        // The recorder owns the unlocked camera from bindRecorder on; nothing is left to set.
    }

    @Override
    public void setLocation(Location location) {
        Camera.Parameters p = camera.getParameters();
        p.setGpsLatitude(location.getLatitude());
        p.setGpsLongitude(location.getLongitude());
        p.setGpsAltitude(location.getAltitude());
        // Location time is in milliseconds and is passed on in whole seconds, so 5500 becomes 5.
        // The location must not be null. clearLocation removes these values again.
        p.setGpsTimestamp(location.getTime() / 1000);
        p.setGpsProcessingMethod(location.getProvider());
        camera.setParameters(p);
    }

    @Override
    public void clearLocation() {
        Camera.Parameters p = camera.getParameters();
        p.removeGpsData();
        camera.setParameters(p);
    }

    @Override
    public void setOrientation(int degrees) {
        Camera.Parameters p = camera.getParameters();
        // Sets the rotation applied to captured pictures. The preview is rotated separately by
        // setDisplayOrientation.
        p.setRotation(degrees);
        camera.setParameters(p);
    }

    @Override
    public void takePicture(final PictureReadyCallback callback, PictureErrorCallback errorCallback) {
        try {
            // The shutter and raw callbacks are null, so only the JPEG callback runs. The picture
            // data is delivered before onCameraReady.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    callback.onPictureData(data);
                    callback.onCameraReady();
                }
            });
        } catch (RuntimeException e) {
            // Only a failure thrown while starting the capture arrives here.
            errorCallback.onError(e);
        }
    }

    @Override
    public void setShutterSound(boolean enabled) {
        // Whether the camera honours this is shown by canDisableShutterSound in getParameters.
        camera.enableShutterSound(enabled);
    }

    @Override
    public void setFlashMode(String flashMode) {
        Camera.Parameters p = camera.getParameters();
        // Unlike setFocusMode, the value is written without checking the supported flash modes.
        p.setFlashMode(fromName("flash_", flashMode));
        camera.setParameters(p);
    }
}
