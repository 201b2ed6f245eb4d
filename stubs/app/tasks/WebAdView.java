// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class WebAdView {
    public void prepare() {
    }

    public Object getClient() {
        return null;
    }

    public void addMessageHandler(String name, MessageHandler handler) {
    }
}
