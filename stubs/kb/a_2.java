// Stand-in for datatransport internals (compile-only).
package kb;

public interface a_2<T> {
    T get();
}
