package peach.camera;

/**
 * The modes the camera screen's mode picker offers.
 */
public enum CameraMode {
    /**
     * Declaration order is the picker's label order; CameraModePicker leaves NOTIFICATION out at
     * first.
     */
    PHOTO, VIDEO, COLLAGE, EDIT, NOTIFICATION
}
