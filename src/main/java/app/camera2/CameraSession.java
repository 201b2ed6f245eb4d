package app.camera2;

/**
 * The camera screen's session, created once on first use.
 */
public class CameraSession {
    public static CameraSession session;

    /**
     * Synchronized so two first calls cannot each create a session.
     */
    public static synchronized CameraSession instance() {
        if (session == null) {
            session = new CameraSession();
        }
        return session;
    }
}
