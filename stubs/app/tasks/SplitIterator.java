// Stand-in for Guava internals (compile-only).
package app.tasks;

import app.dispatch.MultiHandler;
import java.util.Iterator;

public class SplitIterator implements Iterator<String> {
    public SplitIterator(SplitStrategy strategy, MultiHandler splitter, CharSequence text) {
    }

    /**
     * Always false here, unlike Guava.
     */
    public boolean hasNext() {
        return false;
    }

    public String next() {
        return null;
    }
}
