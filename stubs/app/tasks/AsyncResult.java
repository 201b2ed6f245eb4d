// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import java.util.concurrent.Executor;

public class AsyncResult {
    public void addCallback(Object callback, Executor executor) {
    }
}
