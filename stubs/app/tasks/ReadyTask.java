// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import app.dispatch.MultiHandler;

public class ReadyTask implements Runnable {
    public ReadyTask(MultiHandler handler) {
    }

    public void run() {
    }
}
