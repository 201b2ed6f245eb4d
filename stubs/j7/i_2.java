// Stand-in for Play services / Firebase / datatransport / EXIF-reader internals (compile-only).
package j7;

public interface i_2 {
}
