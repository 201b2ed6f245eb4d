/*
 * Callbacks for camera preview start, stop and errors.
 */
package events;

import peach.lib.camera.listener.CameraErrorType;

public interface CameraListener {
    void onPreviewStarted();

    void onPreviewStopped();

    void onError(CameraErrorType type);
}
