// Stand-in for ad-SDK internals (compile-only).
package queue;

import java.util.ArrayDeque;

public class SerialQueue {
    public Object active;
    public ArrayDeque pending;
    public int state;

    public void scheduleNext() {
    }
}
