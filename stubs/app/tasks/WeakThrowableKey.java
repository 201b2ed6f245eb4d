// Stand-in for the ad SDK's weak throwable key: a weak reference compared by the identity of its throwable.
package app.tasks;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakThrowableKey extends WeakReference<Throwable> {
    final int hash;

    public WeakThrowableKey(Throwable throwable, ReferenceQueue queue) {
        super(throwable, queue);
        hash = System.identityHashCode(throwable);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof WeakThrowableKey && ((WeakThrowableKey) o).get() == get();
    }
}
