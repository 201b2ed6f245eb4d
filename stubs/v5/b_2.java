// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package v5;

public interface b_2 {
}
