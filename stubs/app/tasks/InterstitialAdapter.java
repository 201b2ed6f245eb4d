// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import wrapper.ObjectHandle;

public class InterstitialAdapter {
    public Delegate delegate;

    public void setImmersiveMode(boolean immersive) {
    }

    public interface Delegate {
        void show();

        void showWithContext(ObjectHandle context);
    }
}
