package cameradevice;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.media.MediaRecorder;

import java.util.List;

import app.geometry.Size;

import net.sourceforge.opencamera.cameracontroller.CameraControllerException;

/**
 * One opened camera, whichever API drives it. Focus and flash modes are named "focus_mode_*" and
 * "flash_*" here; each device maps them onto its own API.
 */
public abstract class CameraDevice {

    /**
     * Adds no fields; it gives devices a size type of their own.
     */
    public static class CameraSize extends Size {
        public CameraSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * What the device supports, read once when it opens. Zoom values are percentages (100 = 1x).
     */
    public static class CameraParameters {
        public List<CameraSize> supportedPictureSizes;
        public List<CameraSize> supportedVideoSizes;
        public List<String> supportedFocusModes;
        public List<String> flashModes;
        /**
         * 0 means this kind of area is not supported.
         */
        public int maxFocusAreas;
        public int maxMeteringAreas;
        /**
         * Exposure steps. Both stay 0 when compensation is unsupported.
         */
        public int minExposure;
        public int maxExposure;
        public boolean canDisableShutterSound;
        /**
         * Set only by the legacy device. zoomIndex indexes zoomRatios.
         */
        public boolean zoomSupported;
        public List<Integer> zoomRatios;
        public int zoomIndex;
    }

    /**
     * A focus or metering box in the -1000..1000 sensor space.
     */
    public static class FocusArea {
        public final Rect rect;
        /**
         * Passed unchanged to each API's area type.
         */
        public final int weight;

        public FocusArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }

    public interface AutoFocusCallback {
        void onAutoFocus(boolean success);
    }

    public interface FocusMoveCallback {
        /**
         * start is true when focus begins moving and false when it stops.
         */
        void onFocusMoving(boolean start);
    }

    public interface ErrorCallback {
        /**
         * Receives the underlying API's error code.
         */
        void onError(int error);
    }

    public interface PictureErrorCallback {
        void onError(Exception e);
    }

    public interface PictureReadyCallback {
        /**
         * Both devices call this before onCameraReady.
         */
        void onPictureData(byte[] data);

        void onCameraReady();
    }

    public abstract CameraParameters getParameters();

    /**
     * @param degrees the display rotation.
     */
    public abstract void setDisplayOrientation(int degrees);

    public abstract int getCameraOrientation();

    public abstract void setPictureSize(int width, int height);

    public abstract void setPreviewSize(int width, int height);

    public abstract void setPreviewTexture(SurfaceTexture texture) throws CameraControllerException;

    /**
     * setPreviewTexture and setPreviewSize come first.
     */
    public abstract void startPreview() throws CameraControllerException;

    public abstract void stopPreview();

    public abstract void release();

    public abstract void setFocusMoveCallback(FocusMoveCallback callback);

    public abstract String getFocusMode();

    public abstract boolean setFocusMode(String focusMode);

    public abstract void cancelAutoFocus();

    /**
     * Drops the focus and metering areas.
     */
    public abstract void resetFocus();

    public abstract void setFocusAreas(List<FocusArea> areas);

    public abstract void autoFocus(AutoFocusCallback callback, boolean captureFollows);

    /**
     * The level is kept within the supported range; returns whether the value changed.
     */
    public abstract boolean setExposureCompensation(int level);

    public abstract int getExposureCompensation();

    /**
     * Hands the camera to a recorder; lock takes it back. These are no-ops on Camera2.
     */
    public abstract void unlock();

    public abstract void lock();

    public abstract void bindRecorder(MediaRecorder recorder);

    public abstract void prepareRecording(MediaRecorder recorder, boolean captureFollows);

    public abstract void setLocation(Location location);

    public abstract void clearLocation();

    /**
     * @param degrees the rotation written into the picture.
     */
    public abstract void setOrientation(int degrees);

    public abstract void takePicture(PictureReadyCallback callback, PictureErrorCallback errorCallback);

    public abstract void setShutterSound(boolean enabled);

    public abstract void setFlashMode(String flashMode);
}
