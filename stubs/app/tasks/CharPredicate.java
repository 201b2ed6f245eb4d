// Stand-in for Guava internals (compile-only).
package app.tasks;

public interface CharPredicate {
}
