// Stand-in for Guava internals (compile-only).
package app.tasks;

public class SplitStrategy {
    public SplitStrategy(CharPredicate predicate) {
    }
}
