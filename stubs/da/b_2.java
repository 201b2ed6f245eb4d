// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package da;

public interface b_2 {
}
