// Stand-in for ad-SDK / Play services / player internals (compile-only).
package queue;

import java.util.ArrayDeque;

public class SerialQueue {
    public Object active;
    public ArrayDeque pending;
    public int state;

    public void scheduleNext() {
    }
}
