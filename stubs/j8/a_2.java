// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package j8;

public interface a_2 {
}
