// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package ea;

public interface a_2 {
    void a(String event);
}
