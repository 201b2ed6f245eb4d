/*
 * The three capture modes; setCameraMode saves the chosen name under pref_camera_mode.
 */
package app.camera;

public enum CaptureMode {
    COLLAGE,
    PHOTO,
    VIDEO;
}
