package peach.camera.stamp;

/**
 * Receives the stamp edited for an anchor; a null item removes it.
 */
public interface StampCallback {
    void putStamp(StampAnchor anchor, StampFormat.StampItem item);
}
