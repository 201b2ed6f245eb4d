/*
 * Enumerates camera failure kinds, each carrying a fixed English text in the public message field.
 */
package peach.lib.camera.listener;

// 相机错误类型
public enum CameraErrorType {
    ERROR_CAMERA("Camera error: please restart camera."),
    ERROR_OPEN("Camera open failed."),
    ERROR_REOPEN("Camera reopen failed."),
    ERROR_PREVIEW("Camera preview error. "),
    ERROR_CAPTURE("Failed to take a picture."),
    ERROR_RECORDING("Failed to record a video. ");

    public final String message;
    CameraErrorType(final String message) {
        this.message = message;
    } ;
}
