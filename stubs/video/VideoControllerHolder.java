// Stand-in for the ad SDK's video controller holder (type only).
package video;

public class VideoControllerHolder {
    public final Object lock = new Object();
    public Object controller;

    public void setController(Object controller) {
        synchronized (lock) {
            this.controller = controller;
        }
    }

    public void setListener(Object listener) {
    }
}
