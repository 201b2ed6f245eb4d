// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public interface Transform<A, B> {
    B apply(A value);
}
