package app.camera2;

/**
 * The camera screen as the controls and the stamps hold it; CameraFragment implements it.
 */
public interface CameraCallbacks {
}
