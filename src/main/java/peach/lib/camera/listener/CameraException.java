/*
 * Checked exception for camera failures, with an optional cause.
 */
package peach.lib.camera.listener;

public class CameraException extends Exception {

    public CameraException(String s) {
        super(s);
    }

    public CameraException(String s, Throwable ex) {
        super(s, ex);
    }
}
