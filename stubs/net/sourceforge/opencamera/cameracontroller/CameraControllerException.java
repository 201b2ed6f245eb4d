// Stand-in for Open Camera's CameraControllerException (net.sourceforge.opencamera): a camera device failure.
package net.sourceforge.opencamera.cameracontroller;

/**
 * A camera device failure. When {@code o} is false the failure is expected and only printed, not
 * reported.
 */
public class CameraControllerException extends Exception {
    public boolean o = true;

    public CameraControllerException(String message, Throwable cause) {
        super(message, cause);
    }
}
