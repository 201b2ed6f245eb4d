// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import java.util.concurrent.Executor;

public class ListenerEntry<T> {
    public ListenerEntry(Object listener, Executor executor) {
    }
}
