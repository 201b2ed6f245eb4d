// Stand-in for Guava internals (compile-only).
package app.tasks;

import com.google.common.base.CharMatcher;

public class SplitStrategy {
    public SplitStrategy(CharMatcher predicate) {
    }
}
