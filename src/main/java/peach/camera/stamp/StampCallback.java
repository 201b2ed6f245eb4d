package peach.camera.stamp;

/**
 * Marker interface with no members.
 */
public interface StampCallback {
}
