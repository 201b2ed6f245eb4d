// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package kb;

public interface a_2<T> {
    T get();
}
