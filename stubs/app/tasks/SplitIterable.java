// Stand-in for Guava internals (compile-only).
package app.tasks;

import app.dispatch.MultiHandler;
import java.util.Iterator;

public class SplitIterable implements Iterable<String> {
    public SplitIterable(MultiHandler splitter, CharSequence text) {
    }

    /**
     * Returns null, unlike Guava.
     */
    public Iterator<String> iterator() {
        return null;
    }
}
