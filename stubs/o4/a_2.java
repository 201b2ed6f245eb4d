// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package o4;

public interface a_2 {
}
