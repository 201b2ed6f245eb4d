/*
 * Manages one camera's lifecycle for a capture screen. It chooses between the Camera2 and legacy
 * APIs, opens the device with a fallback to other cameras, sizes the preview and picture, and
 * drives tap focus and motion-triggered focus. scheduleOpen and reopenCamera post their work onto
 * a private HandlerThread through cameraHandler, while state events go out through eventBus, which
 * is built on the main-thread handler. The state field moves CLOSED, OPENING, OPENED in openCamera
 * and through CLOSING back to CLOSED in closeCamera, or straight to CLOSED on a fatal device
 * error. openCamera needs surfaceTexture set first and runs configureParameters before
 * startPreview. Focus work is chained through resetFocusRunnable and sensorFocusRunnable on
 * cameraHandler, and cancelAutoFocus removes both.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import events.CameraListener;
import events.StateNotifier;

import java.util.ArrayList;
import java.util.List;

import cameradevice.CameraApi;
import cameradevice.CameraDevice;
import cameradevice.Camera2Api;
import cameradevice.Camera2Device;
import cameradevice.LegacyCameraApi;
import cameradevice.LegacyCameraDevice;

import settings.CameraLimits;
import settings.CameraUtils;
import screen.ScreenUtils;
import app.geometry.Size;
import app.camera.util.EnumCodes;
import sensors.DeviceOrientationListener;
import location.OrientationTracker;
import sensors.SensorAvailability;
import analytics.Analytics;
import compat.Camera2Support;
import androidx.core.content.ContextCompat;
import closing.CloseCameraRunnable;
import reopening.ReopenRunnable;

import net.sourceforge.opencamera.cameracontroller.CameraControllerException;

import peach.lib.camera.listener.CameraErrorType;
import peach.lib.camera.listener.CameraException;

public abstract class CameraModule {
    private static final String TAG = "CameraModule";

    public CameraApi controller;
    public CameraDevice cameraDevice;
    public SurfaceTexture surfaceTexture;

    public final CameraLimits cameraSettings;
    /**
     * Overwritten by updateCameraApi in the constructor, which also reads the
     * pref_use_camera_api_2 setting and may fall back to the legacy API if Camera2 reports no
     * cameras.
     */
    public boolean useCameraApi2 = Camera2Support.isSupported();
    /**
     * openCamera and closeCamera change this under the instance lock, and the fatal branch of the
     * device error callback also sets CLOSED. isOpened reads it to decide whether reopenCamera
     * reopens or queues a fresh open.
     */
    public CameraState state = CameraState.CLOSED;

    public final StateNotifier eventBus;

    public SensorHub orientationManager;
    public Context appContext;
    public CameraDevice.CameraParameters parameters;
    public PreviewSizeSelector sizes;

    public Location lastLocation;
    /**
     * Receives numeric focus codes: 2 when focusAt starts a focus, 3 or 4 for autofocus success or
     * failure, and 5 or 6 when continuous focus starts or stops moving.
     */
    public StateListener listener = null;

    /**
     * Mode that resetFocusRunnable restores. configureParameters sets it to a continuous mode, and
     * focusAt applies auto focus without changing it.
     */
    public String focusMode = "focus_mode_auto";
    public boolean paused;


    public interface StateListener {
        void onStateChanged(int state);
    }

    public enum CameraState {
        CLOSED, OPENING, OPENED, CLOSING
    }


    public Handler mainHandler;
    public Handler cameraHandler;
    public HandlerThread handlerThread;
    /**
     * Counts fallback attempts to other cameras in openCamera and is reset to 0 only after a
     * successful open.
     */
    public int openRetries = 0;

    /**
     * The HandlerThread must be started before its looper is taken for cameraHandler.
     * updateCameraApi runs last because it reads appContext and fills cameraSettings.cameras. The
     * thread is named after the concrete subclass, and CameraHolder.release stops it.
     */
    public CameraModule(Context appContext) {
        this.appContext = appContext;
        mainHandler = new Handler(Looper.getMainLooper());
        handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        cameraHandler = new Handler(handlerThread.getLooper());
        sizes = new PreviewSizeSelector(appContext);
        paused = false;
        eventBus = new StateNotifier(mainHandler);
        orientationManager = SensorHub.getInstance(this.appContext);
        cameraSettings = new CameraLimits(appContext);
        updateCameraApi();
    }

    /**
     * A null listener removes the entry for that tag, and a null tag does nothing.
     */
    public void attach(CameraListener listener, String tag) {
        if (tag != null) {
            if (listener != null) {
                eventBus.put(tag, listener);
            } else {
                eventBus.remove(tag);
            }
        }
    }

    /**
     * Builds a message from the error type name, then the simple class name if the exception has
     * no cause, then the exception message, joined by colons. For example, ERROR_OPEN with an
     * IllegalStateException("busy") and no cause gives "ERROR_OPEN:IllegalStateException:busy".
     * With no type and no exception the message becomes "unknown error". A failure while building
     * or logging is sent to Analytics.logException instead of propagating.
     */
    public void reportError(CameraErrorType errorType, Exception exc) {
        String msg = "";
        try {
            if (errorType != null) {
                msg = errorType.name();
            }
            if (exc != null) {
                if (exc.getCause() == null) {
                    msg += ":" + exc.getClass().getSimpleName();
                }
                msg += ":" + exc.getMessage();
            }
            if (msg == null || msg.isEmpty()) {
                msg = "unknown error";
            }

            logError(msg, exc);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Sends a camera_error analytics event tagged with the device model, the active API, the
     * current camera id and the number of known cameras, which is 0 if the list is null. The
     * exception is then logged separately when one is given.
     */
    public final void logError(String msg, Exception exc) {
        Context context = appContext;
        Boolean useCameraApi2 = this.useCameraApi2;
        int id = getCameraId();
        List<CameraLimits.CameraInfo> cameras = cameraSettings.cameras;
        int cameraCount = cameras != null ? cameras.size() : 0;

        Bundle bundle = new Bundle();
        bundle.putString("error_message", msg);
        bundle.putString("model_name", Build.MODEL);
        bundle.putString("camera_api_ver",
                useCameraApi2 != null ? (useCameraApi2 ? "CAMERA_2" : "CAMERA_LEGACY") : "CAMERA_INVALID");
        bundle.putString("camera_id", "id_" + id);
        bundle.putString("camera_count", String.valueOf(cameraCount));
        Analytics.logEvent(context, "camera_error", bundle);

        if (exc != null) {
            Analytics.logException(exc);
        }
    }

    /**
     * Combines the sensor orientation with the display rotation in degrees, and mirrors the
     * rotation first for front cameras. Example: a back sensor at 90 with display 90 gives 180. A
     * front sensor at 270 with display 90 turns 90 into 270, and (270 + 270) % 360 = 180. Without
     * an open device it returns 0.
     */
    public int getDisplayOrientation(int degrees) {
        int orientation = 0;
        if (cameraDevice != null) {
            if (isFrontFacing()) {
                degrees = (360 - degrees) % 360;
            }
            orientation = (cameraDevice.getCameraOrientation() + degrees) % 360;
        }
        return orientation;
    }

    public boolean isOpened() {
        return state == CameraState.OPENED;
    }

    /**
     * cameraIndex indexes the sorted cameraSettings.cameras list, not the device id. A negative or
     * out-of-range index reports a back camera.
     */
    public boolean isFrontFacing() {
        boolean front = false;
        CameraLimits cameraSettings = this.cameraSettings;
        int cameraId = cameraSettings.cameraIndex;
        if (cameraId >= 0) {
            if (cameraId < cameraSettings.cameras.size()) {
                front = cameraSettings.cameras.get(cameraId).frontFacing;
            }
        }
        return front;
    }

    public boolean isFocusAreaSupported() {
        return parameters != null && parameters.maxFocusAreas > 0;
    }

    public void updateCameraApi() {
        boolean changed;
        // Camera2 is used only when the platform supports it and the preference has not turned it
        // off; the preference defaults to on.
        boolean support = Camera2Support.isSupported() && CameraUtils.getPreferences(appContext).getBoolean("pref_use_camera_api_2", true);
        changed = false;

        useCameraApi2 = support;
        if (useCameraApi2) {
            if (!(controller instanceof Camera2Api)) {
                controller = new Camera2Api(appContext);
                changed = true;
            }
        } else if (!(controller instanceof LegacyCameraApi)) {
            controller = new LegacyCameraApi();
            changed = true;
        }

        // The cached camera list belongs to the previous API, so it is cleared here to force the
        // rebuild below.
        if (changed) {
            cameraSettings.cameras.clear();
        }

        if (cameraSettings.cameras.isEmpty() && controller != null) {
            int cameraCount = controller.getCameraCount();
            // A Camera2 controller that sees no cameras is replaced by the legacy API, and the
            // count is taken again from android.hardware.Camera.
            if (cameraCount == 0) {
                if (controller instanceof Camera2Api) {
                    reportError(null, new CameraException("updateCameraApi2Support: Camera2 not available"));
                    useCameraApi2 = false;
                    controller = new LegacyCameraApi();

                    cameraCount = Camera.getNumberOfCameras();
                }
            }

            // Cameras whose type is not 2 are added first and type 2 (front-facing) cameras
            // second, each keeping its device id. Example: device 0 back, 1 front and 2 back give
            // the list [0, 2, 1], so list position and camera id differ.
            for (int i = 0; i < cameraCount; i++) {
                boolean front = controller.getCameraType(i) == 2;

                if (!front) {
                    CameraLimits.CameraInfo info = new CameraLimits.CameraInfo(i, front);
                    cameraSettings.cameras.add(info);
                }
            }
            for (int i = 0; i < cameraCount; i++) {
                boolean front = controller.getCameraType(i) == 2;

                if (front) {
                    CameraLimits.CameraInfo info = new CameraLimits.CameraInfo(i, front);
                    cameraSettings.cameras.add(info);
                }
            }

            // Still zero after any fallback means no API found a camera. The list stays empty, so
            // the next call enumerates again.
            if (cameraCount == 0) {
                reportError(null, new CameraException("updateCameraApi2Support: No cameras supported"));
            }
        }
    }

    /**
     * Location updates follow pref_geo_tag, which defaults to off. autoRotate is then set from the
     * system accelerometer_rotation value before the orientation listener is enabled.
     */
    public void enableOrientation() {
        SensorHub orientationManager = this.orientationManager;
        Context context = appContext;

        boolean geoTag = CameraUtils.getPreferences(context).getBoolean("pref_geo_tag", false);
        orientationManager.locationCache.toggleUpdates(geoTag);

        OrientationTracker monitor = orientationManager.orientationTracker;
        monitor.autoRotate = Settings.System.getInt(monitor.context.getContentResolver(), "accelerometer_rotation", 0) != 1;
        monitor.orientationListener.enable();
    }

    /**
     * Undoes enableOrientation: stops the orientation listener and turns location updates off
     * regardless of the geo-tag setting.
     */
    public void disableOrientation() {
        SensorHub orientationManager = this.orientationManager;
        orientationManager.orientationTracker.orientationListener.disable();
        orientationManager.locationCache.toggleUpdates(false);
    }

    /**
     * Runs the whole open under the instance lock, so it cannot interleave with closeCamera or
     * another open. Without camera permission or a surfaceTexture, or when the camera is already
     * OPENED, it returns false with no event. On success it dispatches an event for OPENING and
     * again for OPENED.
     */
    public boolean openCamera() {
        boolean success = false;
        CameraErrorType error = CameraErrorType.ERROR_OPEN;

        synchronized (this) {
            Context context = this.appContext;
            boolean permission = ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;

            if (permission) {
                if (surfaceTexture == null) {
                    return false;
                }

                if (this.state == CameraState.OPENED) {
                    return false;
                }

                this.state = CameraState.OPENING;
                eventBus.dispatch(eventBus.openingEvent);

                int cameraId = getCameraId();
                if (cameraId != -1) {
                    try {
                        cameraDevice = createCameraApi(cameraId);
                        parameters = cameraDevice.getParameters();
                        // Only the legacy device receives the current screen rotation at open
                        // time.
                        if (cameraDevice != null && !useCameraApi2) {
                            int degrees = ScreenUtils.getDisplayRotation(context);
                            cameraDevice.setDisplayOrientation(degrees);
                        }

                        // Sizes must be chosen before startPreview, which throws if no preview
                        // size exists.
                        configureParameters();
                        startPreview();
                        success = true;

                        this.state = CameraState.OPENED;
                        eventBus.dispatch(eventBus.openedEvent);

                        openRetries = 0;
                        return true;

                    } catch (Exception e) {
                        try {
                            boolean log = true;
                            // A CameraControllerException can skip analytics through its o flag;
                            // such failures are only printed.
                            if (e instanceof CameraControllerException) {
                                log = ((CameraControllerException) e).o;
                            }
                            if (log) {
                                reportError(error, new CameraException("openCamera", e));
                            } else {
                                e.printStackTrace();
                            }
                        } catch (Exception e2) {
                            reportError(null, e2);
                        }
                    }
                }

                // Every failure ends here, including a camera id of -1. The device is released and
                // the state returned to CLOSED before another camera is tried.
                closeCamera();
                List<CameraLimits.CameraInfo> cameras = cameraSettings.cameras;
                int cameraCount = cameras != null ? cameras.size() : 0;
                // Allows up to count - 1 retries, so with three cameras up to two others are
                // tried, and the recursive call re-enters the same lock. openRetries is not reset
                // on final failure, so a later failing call gets no retries until some open
                // succeeds. If hasAlternateCamera returns false, the method returns false without
                // the error event.
                if (cameraCount >= 2 && openRetries < cameraCount - 1) {
                    openRetries++;
                    if (cameraSettings.hasAlternateCamera()) {
                        return openCamera();
                    }
                    return false;
                }
                // Once retries are exhausted, the ERROR_OPEN event is dispatched and the failure
                // is logged with the camera count.
                eventBus.dispatch(new StateNotifier.StateChangeEvent(eventBus, error));
                reportError(error,
                        new CameraException(String.format("All camera(%d) can't open", cameraCount)));
            }
        }

        return success;
    }

    /**
     * Builds the device for the chosen API, and both APIs share one error callback. Only Camera2
     * also gets a picture error callback, which dispatches and logs ERROR_PREVIEW. It does not
     * change state; openCamera stores the result in cameraDevice.
     */
    public final CameraDevice createCameraApi(int cameraId) throws CameraControllerException {
        CameraDevice device;

        // A Camera2 error code 4 schedules a reopen after 100 ms on the main thread. Any other
        // Camera2 error, or legacy code 100, releases the device and marks the camera closed.
        CameraDevice.ErrorCallback cameraErrorCallback = new CameraDevice.ErrorCallback() {
            @Override
            public void onError(int error) {
                // Errors are ignored once cameraDevice has been cleared, for example by
                // closeCamera.
                if (cameraDevice != null) {
                    CameraErrorType type = CameraErrorType.ERROR_CAMERA;

                    reportError(type, new CameraException("camera error code:" + error));
                    CameraDevice current = cameraDevice;
                    if (current instanceof Camera2Device && error == android.hardware.camera2.CameraDevice.StateCallback.ERROR_CAMERA_DEVICE) {
                        // ActionRunnable action 1 calls reopenCamera, which here runs on the main
                        // thread.
                        mainHandler.postDelayed(new ActionRunnable(CameraModule.this, 1), 100L);
                    } else if (current instanceof Camera2Device || error == Camera.CAMERA_ERROR_SERVER_DIED) {
                        current.release();
                        cameraDevice = null;
                        state = CameraState.CLOSED;
                        eventBus.dispatch(new StateNotifier.StateChangeEvent(eventBus, type));
                    }

                }
            }
        };

        if (useCameraApi2) {
            CameraDevice.PictureErrorCallback pictureErrorCallback = new CameraDevice.PictureErrorCallback() {
                @Override
                public void onError(Exception e) {
                    CameraErrorType previewError = CameraErrorType.ERROR_PREVIEW;

                    eventBus.dispatch(new StateNotifier.StateChangeEvent(eventBus, previewError));
                    reportError(previewError, new CameraException("preview onError", e));
                }
            };
            device = new Camera2Device(this.appContext, cameraId, pictureErrorCallback, cameraErrorCallback);
        } else {
            device = new LegacyCameraDevice(cameraId, cameraErrorCallback);
        }
        return device;
    }


    /**
     * Opens on the camera thread through ActionRunnable action 0. The boolean result of openCamera
     * is discarded, so failures surface only as events and analytics.
     */
    public void scheduleOpen() {
        cameraHandler.post(new ActionRunnable(this, 0));
    }

    /**
     * Ends a focus cycle by cancelling any autofocus and restoring the stored focusMode.
     * Exceptions are caught and printed, so the posted task does not throw on the camera thread.
     */
    public Runnable resetFocusRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                cancelAutoFocus();
                setFocusMode(focusMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Removes both pending focus tasks, which ends the motion polling loop. It then unregisters
     * the motion sensors and resets the cached angles to -1, so the next poll starts from scratch.
     */
    public void cancelAutoFocus() {
        cameraHandler.removeCallbacks(resetFocusRunnable);
        cameraHandler.removeCallbacks(sensorFocusRunnable);

        DeviceOrientationListener sensor = this.orientationManager.motionSensor;
        Sensor s = sensor.accelerometer;
        if (s != null) {
            sensor.sensorManager.unregisterListener(sensor, s);
            sensor.accelerometer = null;
        }
        s = sensor.magnetometer;
        if (s != null) {
            sensor.sensorManager.unregisterListener(sensor, s);
            sensor.magnetometer = null;
        }
        sensor.azimuth = -1;
        sensor.pitch = -1;
        sensor.roll = -1;

        // The device is touched only in auto focus mode, and only if it supports metering or focus
        // areas. cancelAutoFocus is sent only when focus areas exist, but resetFocus runs in
        // either case. Device errors are printed, not reported.
        if (cameraDevice != null) {
            try {
                String focusMode = cameraDevice.getFocusMode();
                if ("focus_mode_auto".equals(focusMode)) {
                    if ((parameters != null && parameters.maxMeteringAreas > 0) || isFocusAreaSupported()) {
                        if (isFocusAreaSupported()) {
                            cameraDevice.cancelAutoFocus();
                        }
                        cameraDevice.resetFocus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if the mode is unchanged. The ratio mode is recomputed for the new mode either
     * way. resume controls both saving the mode name and reopening the camera, so false only
     * changes the in-memory settings used by the next open.
     */
    public void setCameraMode(CaptureMode captureType, boolean resume) {
        CameraLimits store = this.cameraSettings;
        if (store.captureMode != captureType) {
            store.captureMode = captureType;
            if (resume) {
                SharedPreferences pref = CameraLimits.getModePreferences(store.context);
                SharedPreferences.Editor edit = pref.edit();
                String mode = captureType.name();
                edit.putString("pref_camera_mode", mode);
                edit.apply();
            }

            int ratio = CameraLimits.getRatioMode(store.context, store.captureMode);
            store.ratioMode = ratio;
            if (resume) {
                reopenCamera();
            }
        }
    }

    /**
     * Moves to the next camera, keeps the choice and reopens on it.
     */
    public void switchCamera() {
        if (cameraSettings.hasAlternateCamera()) {
            // Persists whatever cameraIndex holds after hasAlternateCamera, and reopens only when
            // that call returned true.
            CameraLimits.getModePreferences(appContext).edit().putInt("pref_camera_index", cameraSettings.cameraIndex).apply();
            reopenCamera();
        }
    }

    /**
     * Returns what the device reports, or false when there is no device or the call throws; the
     * failure is logged, not rethrown.
     */
    public boolean setExposure(int level) {
        boolean exposureChanged = false;
        if (cameraDevice != null) {
            try {
                exposureChanged = cameraDevice.setExposureCompensation(level);
            } catch (Exception e) {
                reportError(null, new CameraException("setExposureCompensation", e));
            }
        }
        return exposureChanged;
    }

    /**
     * Returns true only when the requested mode is in the supported list. An unsupported mode
     * still applies auto focus when focus areas exist, yet returns false. A null supported list
     * returns false before anything is set.
     */
    public boolean setFocusMode(String focusMode) {
        boolean focus = false;
        if (cameraDevice != null) {
            CameraDevice.CameraParameters params = this.parameters;
            if (params != null) {
                List<String> list = params.supportedFocusModes;
                if (list == null) {
                    return false;
                }
                boolean contains = list.contains(focusMode);

                if (!contains) {
                    // Fall back to auto focus when focus areas are available
                    if (isFocusAreaSupported()) {
                        focusMode = "focus_mode_auto";
                    } else {
                        focusMode = null;
                    }
                } else {
                    focus = contains;
                }

                if (focusMode != null) {
                    cameraDevice.setFocusMode(focusMode);
                    // Continuous modes get the move callback that reports focus movement, and any
                    // other mode removes it.
                    if (cameraDevice != null) {
                        if (focusMode.equals("focus_mode_continuous_picture")
                                || focusMode.equals("focus_mode_continuous_video")) {
                            cameraDevice.setFocusMoveCallback(continuousFocusCallback);
                        } else {
                            cameraDevice.setFocusMoveCallback(null);
                        }
                    }
                }
            }
        }
        return focus;
    }

    /**
     * After a successful smart focus, this polls every 500 ms on the camera thread and posts
     * resetFocusRunnable once the device has moved. A pass that lacks either sensor registers the
     * ones the device has and clears the saved angles; later passes compare angles.
     */
    public Runnable sensorFocusRunnable = new Runnable() {
        public int lastAzimuth;
        public int lastPitch;
        public int lastRoll;

        // Shortest distance between two angles on a circle: 350 and 10 differ by 340, which folds
        // to 20.
        public final int angleDiff(int a, int b) {
            int v = Math.abs(a - b);
            return Math.min(v, 360 - v);
        }

        @Override
        public void run() {
            DeviceOrientationListener sensorListener = orientationManager.motionSensor;
            Sensor accelerometer = sensorListener.accelerometer;
            // Refocus once the device has moved; keep polling while it stays still
            boolean refocus = true;
            if (!(accelerometer != null && sensorListener.magnetometer != null)) {
                if (accelerometer == null && SensorAvailability.hasAccelerometer(sensorListener.sensorManager)) {
                    Sensor sensor = sensorListener.accelerometer
                            = sensorListener.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    sensorListener.sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
                if (sensorListener.magnetometer == null && SensorAvailability.hasMagnetometer(sensorListener.sensorManager)) {
                    Sensor sensor = sensorListener.magnetometer
                            = sensorListener.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                    sensorListener.sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
                this.lastRoll = -1;
                this.lastPitch = -1;
                this.lastAzimuth = -1;
                refocus = false;
            } else {
                int azimuth = sensorListener.azimuth;
                int pitch = sensorListener.pitch;
                int roll = sensorListener.roll;

                int diff = 0;
                // With no saved angles the difference stays 0, so the first reading only records a
                // baseline.
                if (this.lastAzimuth != -1) {
                    diff += angleDiff(azimuth, this.lastAzimuth);
                    diff += angleDiff(pitch, this.lastPitch);
                    diff += angleDiff(roll, this.lastRoll);
                }
                this.lastAzimuth = azimuth;
                this.lastPitch = pitch;
                this.lastRoll = roll;

                // A total change under 3 degrees keeps polling. A pitch of -1, the value
                // cancelAutoFocus resets to, refocuses at once. Example: changes of 2, 1 and 1
                // degrees sum to 4 and trigger a refocus.
                if (diff < 3 && pitch != -1) {
                    refocus = false;
                }
            }

            if (refocus) {
                cameraHandler.post(resetFocusRunnable);
            } else {
                cameraHandler.postDelayed(CameraModule.this.sensorFocusRunnable, 500L);
            }
        }
    };


    /**
     * On success, smart auto focus (when enabled and the sensors exist) keeps the focus until the
     * device moves; otherwise the focus is held for 3 seconds. A failed focus resets at once.
     * Every path ends in resetFocusRunnable, which restores focusMode.
     */
    public CameraDevice.AutoFocusCallback autoFocusCallback = new CameraDevice.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success) {
            if (success) {
                SharedPreferences pref = CameraUtils.getPreferences(appContext);
                if (pref.getBoolean("pref_smart_auto_focus", false)
                        && orientationManager.motionSensor.hasRequiredSensors()) {
                    cameraHandler.post(sensorFocusRunnable);
                } else {
                    cameraHandler.postDelayed(resetFocusRunnable, 3000L);
                }
            } else {
                cameraHandler.post(resetFocusRunnable);
            }

            if (listener != null) {
                if (success) {
                    listener.onStateChanged(3);
                } else {
                    listener.onStateChanged(4);
                }
            }
        }
    };

    public CameraDevice.FocusMoveCallback continuousFocusCallback = new CameraDevice.FocusMoveCallback() {
        @Override
        public void onFocusMoving(boolean start) {
            if (listener != null) {
                if (start) {
                    listener.onStateChanged(5);
                } else {
                    listener.onStateChanged(6);
                }
            }
        }
    };

    /**
     * Expects x and y in 0..1, rotates the point into the sensor frame and focuses on a 100-unit
     * square in the -1000..1000 camera area space. It does nothing unless a device exists and the
     * state is OPENED.
     */
    public void focusAt(float x, float y) {
        if(cameraDevice == null){
            return;
        }

        boolean isOpened = state == CameraState.OPENED;
        if (!isOpened) {
            return;
        }

        int orientation = cameraDevice.getCameraOrientation();
        // For 90 degrees, (x, y) becomes (y, 1 - x), so (0.2, 0.3) maps to (0.3, 0.8).
        // Orientations other than 0, 90, 180 and 270 leave the point unchanged.
        switch (orientation) {
            case 0:
                break;
            case 90:
                float tx = x;
                x = y;
                y = 1.0f - tx;
                break;
            case 180:
                x = 1.0f - x;
                y = 1.0f - y;
                break;
            case 270:
                float ty = y;
                y = x;
                x = 1.0f - ty;
                break;
        }

        // Example: 0.5 maps to 1000 - 1000 = 0, which centres the square at -50..50.
        int px = (int) (x * 2000.0f);
        int py = (int) (y * 2000.0f);
        px -= 1000;
        py -= 1000;

        Rect rect = new Rect();
        rect.left = px - 50;
        rect.right = px + 50;
        rect.top = py - 50;
        rect.bottom = py + 50;

        // At an edge the square is shifted, not shrunk. x = 0.01 gives centre -980 and left -1030,
        // which becomes -1000..-900 and keeps the width at 100.
        if (rect.left < -1000) {
            rect.left = -1000;
            rect.right = -900;
        } else if (rect.right > 1000) {
            rect.right = 1000;
            rect.left = 900;
        }

        if (rect.top < -1000) {
            rect.top = -1000;
            rect.bottom = -900;
        } else if (rect.bottom > 1000) {
            rect.bottom = 1000;
            rect.top = 900;
        }

        List<CameraDevice.FocusArea> areas = new ArrayList<>();
        areas.add(new CameraDevice.FocusArea(rect, 1000));

        // Pending focus tasks and sensors are cleared before the new area is set, so an earlier
        // scheduled reset cannot undo this focus.
        cancelAutoFocus();
        cameraDevice.setFocusAreas(areas);
        String focusMode = "focus_mode_auto";
        setFocusMode(focusMode);
        cameraDevice.autoFocus(autoFocusCallback, false);

        if (this.listener != null) {
            listener.onStateChanged(2);
        }
    }

    /**
     * With no device, it only clears parameters and sets CLOSED. A failure while stopping or
     * releasing is logged, and the device reference is dropped anyway.
     */
    public synchronized void closeCamera() {
        if (cameraDevice != null) {
            state = CameraState.CLOSING;
            try {
                stopPreview();
                cameraDevice.release();
            } catch (Exception e) {
                reportError(null, new CameraException("closeCamera", e));
            }
            cameraDevice = null;
        }

        if (parameters != null) {
            parameters = null;
        }
        state = CameraState.CLOSED;
    }

    /**
     * When already on the camera thread it closes directly, because posting and then waiting would
     * block the looper that has to run the task. Otherwise the caller waits at most 3000 ms, skips
     * the wait if the task is already done, and returns whether or not the close finished.
     */
    public void closeCameraOnThread() {
        if (Looper.myLooper() == cameraHandler.getLooper()) {
            closeCamera();
        } else {
            Object lock = new Object();
            CloseCameraRunnable task = new CloseCameraRunnable(this, lock);
            cameraHandler.post(task);
            try {
                synchronized (lock) {
                    if (!task.done) {
                        lock.wait(3000L);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only an OPENED camera is reopened, through ReopenRunnable on the camera thread with the same
     * 3000 ms bounded wait. Any other state is logged as ERROR_REOPEN, and an asynchronous open is
     * queued without waiting.
     */
    public void reopenCamera() {
        if (this.isOpened()) {
            Object lock = new Object();
            ReopenRunnable task = new ReopenRunnable(this, lock);
            this.cameraHandler.post(task);
            try {
                synchronized (lock) {
                    if (!task.done) {
                        lock.wait(3000L);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        reportError(CameraErrorType.ERROR_REOPEN,
                new CameraException("reopen: illegal state:" + state));
        scheduleOpen();
    }

    /**
     * Throws if no preview size has been chosen. The texture buffer is sized to the preview before
     * being attached. With no texture, the preview starts without one.
     */
    public void startPreview() throws CameraControllerException, CameraException {
        if (cameraDevice != null) {
            int w = getPreviewWidth();
            int h = getPreviewHeight();
            if (w != 0 && h != 0) {
                if (surfaceTexture != null) {
                    surfaceTexture.setDefaultBufferSize(w, h);
                    cameraDevice.setPreviewTexture(surfaceTexture);
                }
                cameraDevice.startPreview();
            } else {
                throw new CameraException("Invalid preview size");
            }
        }
    }

    /**
     * Focus tasks and the move callback are cleared before stopping, so no focus event arrives for
     * a stopped preview.
     */
    public void stopPreview() {
        Log.d(TAG, "stopPreview");
        cancelAutoFocus();
        if (cameraDevice != null) {
            cameraDevice.setFocusMoveCallback(null);
            cameraDevice.stopPreview();
        }
    }


    /**
     * Rebuilds the size lists under the sizes lock and picks the picture, preview and video sizes.
     * It then applies the picture and preview sizes to the device and chooses the continuous focus
     * mode for the capture mode. Throws CameraException if either size is missing or not positive.
     * The focus step runs even without a device.
     */
    public void configureParameters() throws CameraException {
        if (cameraDevice != null) {
            // Calculate picture size, preview size
            PreviewSizeSelector sizes = this.sizes;
            CameraDevice.CameraParameters params = this.parameters;

            List<CameraDevice.CameraSize> pictureSizes = params.supportedPictureSizes;
            List<CameraDevice.CameraSize> videoSizes = params.supportedVideoSizes;

            synchronized (sizes) {
                int ratio = cameraSettings.ratioMode;

                int w = EnumCodes.getWidthRatio(ratio);
                int h = EnumCodes.getHeightRatio(ratio);
                // The larger side is always passed first, so both orientations of one ratio give
                // the same target.
                double targetRatio =  w > h ? EnumCodes.divide(w, h) : EnumCodes.divide(h, w);

                if (sizes.supportedPictureSizes != null && !sizes.supportedPictureSizes.isEmpty()) {
                    sizes.supportedPictureSizes.clear();
                }
                if (sizes.supportedVideoSizes != null && !sizes.supportedVideoSizes.isEmpty()) {
                    sizes.supportedVideoSizes.clear();
                }

                // Filtering uses the fixed bounds passed here plus the target ratio; the fallbacks
                // below widen the choice step by step.
                sizes.supportedPictureSizes = ScreenUtils.filterSizes(pictureSizes, 640,
                        0, 0, 0, targetRatio);
                boolean supportAllSizes = CameraUtils.getPreferences(sizes.context).getBoolean("pref_support_all_video_sizes", false);
                // With pref_support_all_video_sizes on, this bounded pass is skipped and the
                // ratio-only filter below builds the video list.
                if(!supportAllSizes) {
                    sizes.supportedVideoSizes = ScreenUtils.filterSizes(videoSizes, 640,
                            3840, 0, 0, targetRatio);

                    if (ratio == 1 && cameraSettings.isVideoMode()) {
                        sizes.filterSupportedSizes();
                    }
                }

                // Video sizes fall back first to a ratio-only filter, then to a copy of every
                // device size, so the list stays empty only if the device reported none.
                if (sizes.supportedVideoSizes == null || sizes.supportedVideoSizes.isEmpty()) {
                    sizes.supportedVideoSizes = ScreenUtils.filterSizes(videoSizes, 0, 0, 0, 0, targetRatio);
                }

                boolean empty = sizes.supportedVideoSizes == null || sizes.supportedVideoSizes.isEmpty();
                if (empty && videoSizes != null) {
                    sizes.supportedVideoSizes = new ArrayList<>(videoSizes);
                }

                // Picture sizes fall back to every device size; if that is still empty,
                // PreviewSizeSelector.defaultSize is used below.
                empty = sizes.supportedPictureSizes == null || sizes.supportedPictureSizes.isEmpty();
                if (empty && pictureSizes != null) {
                    sizes.supportedPictureSizes = new ArrayList<>(pictureSizes);
                }

                CameraDevice.CameraSize cameraSize;

                empty = sizes.supportedPictureSizes == null || sizes.supportedPictureSizes.isEmpty();
                if (empty) {
                    cameraSize = PreviewSizeSelector.defaultSize;
                } else {
                    Size picturePref = CameraLimits.getSizePreference(
                            CameraLimits.getCameraPreferences(sizes.context, isFrontFacing()), "pref_picture_size");

                    // The target height is the larger of the screen's short side and 2160, unless
                    // a picture size was saved for this facing, in which case its height is used.
                    // For a 1080 short side the target is 2160.
                    int minRes = Math.max(sizes.screenShortSide, 2160);
                    if (picturePref != null) {
                        minRes = picturePref.height;
                    }

                    cameraSize = ScreenUtils.findClosestSize(sizes.supportedPictureSizes, minRes);
                }

                sizes.pictureSize = cameraSize;

                // Video recording uses the same size as the preview.
                sizes.previewSize = sizes.chooseVideoSize(this);
                sizes.videoSize = sizes.previewSize;
            }
            Size pictureSize;
            synchronized (sizes) {
                pictureSize = sizes.pictureSize;
            }

            int width;
            int height;
            // The picture size is applied first, and the preview size is checked only after that.
            if (pictureSize != null && (width = pictureSize.width) > 0 && (height = pictureSize.height) > 0) {
                cameraDevice.setPictureSize(width, height);

                Size previewSize;
                if ((previewSize = this.sizes.getPreviewSize()) != null && previewSize.width > 0 && previewSize.height > 0) {
                    cameraDevice.setPreviewSize(previewSize.width, previewSize.height);
                } else {
                    throw new CameraException("Invalid preview size");
                }
            } else {
                throw new CameraException("Invalid picture size");
            }
        }

        // focus
        if (cameraSettings.isVideoMode()) {
            focusMode = "focus_mode_continuous_video";
        } else {
            focusMode = "focus_mode_continuous_picture";
        }

        cancelAutoFocus();
        setFocusMode(focusMode);
    }

    /**
     * openCamera treats -1 as no usable camera.
     */
    public int getCameraId() {
        return cameraSettings.getCameraId();
    }

    /**
     * 0 when no preview size has been chosen, which makes startPreview throw.
     */
    public int getPreviewWidth() {
        return sizes.getPreviewSize() != null ? sizes.getPreviewSize().width : 0;
    }

    public int getPreviewHeight() {
        return sizes.getPreviewSize() != null ? sizes.getPreviewSize().height : 0;
    }

    /**
     * Read under the sizes lock because configureParameters replaces pictureSize while holding
     * that lock.
     */
    public CameraDevice.CameraSize getPictureSize() {
        CameraDevice.CameraSize cameraSize = null;
        synchronized (sizes) {
            cameraSize = sizes.pictureSize;
        }
        return cameraSize;
    }

    public CameraDevice.CameraSize getVideoSize() {
        return sizes.getVideoSize();
    }
}
